// Stand-in for the Vungle SDK's ad config (the defaults).
package unnamed;

public class k4 {
}

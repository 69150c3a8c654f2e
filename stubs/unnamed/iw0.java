// Stand-in for the lifecycle owner type passed to process lifecycle observers.
package unnamed;

public interface iw0 {
}

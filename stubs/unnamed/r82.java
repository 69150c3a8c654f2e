// Stand-in for the Vungle SDK's error as its full-screen ads report it (see AdError).
package unnamed;

public class r82 extends AdError {
    public r82(int code, String message) {
        super(code, message);
    }
}

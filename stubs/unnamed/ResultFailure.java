// Stand-in for the Kotlin runtime's failed result: wraps the throwable a runCatching block caught.
package unnamed;

public final class ResultFailure {
    public final Throwable exception;

    public ResultFailure(Throwable exception) {
        this.exception = exception;
    }
}

// Stand-in for the Kotlin runtime's result helpers: a value or a ResultFailure.
package unnamed;

public final class ResultChecks {
    private ResultChecks() {
    }

    /** The failure's throwable, or null for a successful value. */
    public static Throwable exceptionOrNull(Object result) {
        return result instanceof ResultFailure ? ((ResultFailure) result).exception : null;
    }
}

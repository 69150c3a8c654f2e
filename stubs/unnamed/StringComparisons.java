// Stand-in for the Kotlin standard library's string comparisons.
package unnamed;

public final class StringComparisons {
    private StringComparisons() {
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }
}

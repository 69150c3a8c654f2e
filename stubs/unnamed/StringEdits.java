// Stand-in for the Kotlin standard library's string edits.
package unnamed;

public final class StringEdits {
    private StringEdits() {
    }

    /** The text without a leading prefix; the text itself when it does not start with it. */
    public static String removePrefix(String text, String prefix) {
        return text.startsWith(prefix) ? text.substring(prefix.length()) : text;
    }
}

// Stand-in for the compiler's string concatenation helper.
package unnamed;

public final class StringHelper {
    private StringHelper() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}

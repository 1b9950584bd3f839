/*
 * Static string helpers: joining parts with no separator, and placing a number between a prefix
 * and a suffix.
 */
package talnolor;

public final class StringConcat {
    private StringConcat() {
    }

    public static String concat(String... parts) {
        // No parts give an empty string.
        return String.join("", parts);
    }

    /** The number between the prefix and the suffix, for example "widget.7.json". */
    public static String build(int number, String prefix, String suffix) {
        return prefix + number + suffix;
    }
}

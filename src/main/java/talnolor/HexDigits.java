package talnolor;

/**
 * Lookup array of hex digits (upper case).
 */
public final class HexDigits {

    /**
     * Index 0 to 15 gives the digit; for example, 10 gives 'A'.
     */
    public static final char[] hexDigits = "0123456789ABCDEF".toCharArray();
}

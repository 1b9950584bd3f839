/*
 * Static helpers that turn an int into four big-endian bytes and a hex string into bytes.
 */
package codec.tlv.support.util;

/**
 * Byte conversions of the SMT library's TLV support: big-endian integers and hex strings.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    /** The four bytes of value, most significant first. */
    public static byte[] intToByteArray(int value) {
        // Unsigned shifts take each byte in turn: 0x01020304 gives 01 02 03 04, and -1 gives FF FF
        // FF FF.
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /** Two hex digits a byte, upper or lower case; an odd length or another character is refused. */
    public static byte[] hexStringToByteArray(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd number of hex digits: " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            // Character.digit returns -1 for a character that is not hex, and the check below
            // rejects it. For example, "0aFF" gives 0x0A, 0xFF, and an empty string gives an empty
            // array.
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not a hex string: " + hex);
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}

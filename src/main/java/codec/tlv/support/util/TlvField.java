/*
 * Holds one tag and value pair and computes the BER length field that goes between them. From that
 * it also computes the field's whole encoded size.
 */
package codec.tlv.support.util;

/**
 * One BER-TLV field: its tag bytes, its value, and the length bytes between them
 * (one byte below 128, else 0x81..0x84 and the length in as many bytes).
 */
public class TlvField {

    public final byte[] tag;
    public final byte[] value;

    public TlvField(byte[] tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    public byte[] getLengthBytes() {
        int length = value.length;
        if (length < 0x80) {
            return new byte[]{(byte) length};
        }
        // The fewest bytes that hold the length; for example, 300 needs 2.
        int count = length < 0x100 ? 1 : length < 0x10000 ? 2 : length < 0x1000000 ? 3 : 4;
        byte[] bytes = new byte[count + 1];
        bytes[0] = (byte) (0x80 | count);
        // Fills from the last byte backwards, taking the low 8 bits each step: 300 gives 0x82,
        // 0x01, 0x2C, and 200 gives 0x81, 0xC8.
        for (int i = count; i > 0; i--, length >>>= 8) {
            bytes[i] = (byte) length;
        }
        return bytes;
    }

    /** Tag, length and value bytes together. */
    public int getTotalLength() {
        // For example, a one-byte tag with a 300-byte value totals 1 + 3 + 300 = 304.
        return tag.length + getLengthBytes().length + value.length;
    }
}

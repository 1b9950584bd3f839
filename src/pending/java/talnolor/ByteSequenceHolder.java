/*
 * Holds a byte array constant and a buffer of Byte values. appendBytes adds transformed bytes to
 * the buffer, toByteArray reads them back as an array twice the buffer's length, and asState
 * exposes the same buffer object as a ValueState.
 */
package talnolor;

import java.util.ArrayList;

public final class ByteSequenceHolder implements StateSource {
    // Key material (placeholder value)
    public static final byte[] data = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * This is not set here; appendBytes and toByteArray need it to be an ArrayList of Byte, and
     * asState casts it to MutableValue.
     */
    public Object buffer;

    // Appends each byte XORed with its mirror-position counterpart
    public void appendBytes(byte[] bArr) {
        // For the input [x, y, z] this appends z^x, y^y (which is 0) and x^z, so the added bytes
        // read the same in both directions and an odd-length input has a zero in the middle.
        int length = bArr.length - 1;
        for (int i = 0; i < bArr.length; i++) {
            ((ArrayList) this.buffer).add(Byte.valueOf((byte) (bArr[length] ^ bArr[i])));
            length--;
        }
    }

    // Interleaves the buffer from the front and from the back
    public byte[] toByteArray() {
        ArrayList arrayList = (ArrayList) this.buffer;
        // A buffer of [a, b, c] gives [a, c, b, b, c, a]; an empty buffer gives an empty array.
        int size = arrayList.size() * 2;
        byte[] bArr = new byte[size];
        int i = 0;
        int size2 = arrayList.size() - 1;
        int i2 = 0;
        while (i2 < size) {
            int i3 = i2 + 1;
            bArr[i2] = ((Byte) arrayList.get(i)).byteValue();
            i2 = i3 + 1;
            bArr[i3] = ((Byte) arrayList.get(size2)).byteValue();
            i++;
            size2--;
        }
        return bArr;
    }

    @Override
    public ValueState asState() {
        return (MutableValue) this.buffer;
    }
}

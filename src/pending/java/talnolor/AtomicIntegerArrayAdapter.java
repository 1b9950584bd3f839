package talnolor;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * Reads and writes an AtomicIntegerArray as an array of ints.
 */
public final class AtomicIntegerArrayAdapter extends lji {

    /**
     * Values are collected in a list first because the array length is only known at the end.
     */
    @Override
    public final Object a(final agi reader) {
        final ArrayList arrayList = new ArrayList();
        reader.x();
        while (reader.z0()) {
            try {
                arrayList.add(Integer.valueOf(reader.l1()));
            } catch (final NumberFormatException aGSONException) {
                throw new igi(aGSONException);
            }
        }
        reader.c0();
        final int size = arrayList.size();
        // An empty JSON array gives a length-zero array.
        final AtomicIntegerArray atomicIntegerArray = new AtomicIntegerArray(size);
        for (int i = 0; i < size; i++) {
            atomicIntegerArray.set(i, ((Integer) arrayList.get(i)).intValue());
        }
        return atomicIntegerArray;
    }

    @Override
    public final void b(final pji aGSONWriter, final Object obj) {
        final AtomicIntegerArray atomicIntegerArray = (AtomicIntegerArray) obj;
        aGSONWriter.x();
        final int length = atomicIntegerArray.length();
        for (int i = 0; i < length; i++) {
            aGSONWriter.A(atomicIntegerArray.get(i));
        }
        aGSONWriter.G();
    }
}

/*
 * Converts between a JSON array of integers and an AtomicIntegerArray for Gson. Reading collects
 * the values into a list first, because an AtomicIntegerArray needs its length when it is created.
 * Writing sends each element in index order.
 */
package talnolor;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * Reads and writes an AtomicIntegerArray as an array of ints.
 */
public final class AtomicIntegerArrayAdapter extends TypeAdapter {

    @Override
    public final Object read(final JsonReader reader) throws IOException {
        final ArrayList arrayList = new ArrayList();
        reader.beginArray();
        while (reader.hasNext()) {
            try {
                // nextInt throws NumberFormatException for a value that cannot be parsed as an
                // int, such as 1.5. It is rethrown as JsonSyntaxException so Gson reports a
                // malformed document.
                arrayList.add(Integer.valueOf(reader.nextInt()));
            } catch (final NumberFormatException aGSONException) {
                throw new JsonSyntaxException(aGSONException);
            }
        }
        reader.endArray();
        final int size = arrayList.size();
        // An empty JSON array gives a zero-length array.
        final AtomicIntegerArray atomicIntegerArray = new AtomicIntegerArray(size);
        for (int i = 0; i < size; i++) {
            atomicIntegerArray.set(i, ((Integer) arrayList.get(i)).intValue());
        }
        return atomicIntegerArray;
    }

    @Override
    public final void write(final JsonWriter aGSONWriter, final Object obj) throws IOException {
        // Only AtomicIntegerArray values are accepted; any other type fails this cast.
        final AtomicIntegerArray atomicIntegerArray = (AtomicIntegerArray) obj;
        aGSONWriter.beginArray();
        final int length = atomicIntegerArray.length();
        for (int i = 0; i < length; i++) {
            aGSONWriter.value(atomicIntegerArray.get(i));
        }
        aGSONWriter.endArray();
    }
}

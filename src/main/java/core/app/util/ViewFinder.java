/*
 * Static helpers: one unpacks gzip bytes, one reads a single serialized object and rejects any
 * class not on a fixed list of names, and one copies a string map into a Bundle.
 */
package core.app.util;

import android.os.Bundle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * Reads what the watch app sends: a gzip-packed Java-serialized object.
 */
public final class ViewFinder {
    /**
     * Every class descriptor in the stream is checked against these names. The payload may hold
     * only these two types, plus what serialization writes without a class descriptor, such as
     * strings and primitive fields.
     */
    private static final Set<String> ALLOWED_CLASSES = new HashSet<>(Arrays.asList(
            "de.talnolor.tracking.data.TrackingEntry", "java.util.HashMap"));

    private ViewFinder() {
    }

    public static byte[] unpackBytes(byte[] packed) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(packed))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until end of stream, so the whole unpacked payload is held in memory.
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    public static Object deserialize(byte[] bytes) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Rejecting in resolveClass stops the read before any object of that class is
                // created.
                if (!ALLOWED_CLASSES.contains(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Class not allowed");
                }
                return super.resolveClass(desc);
            }
        }) {
            return in.readObject();
        }
    }

    public static Bundle toBundle(Map<String, String> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Each entry becomes a string extra under the same key; a null value still leaves its
            // key present.
            bundle.putString(param.getKey(), param.getValue());
        }
        return bundle;
    }
}

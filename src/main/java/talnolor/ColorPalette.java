/*
 * Static table from the integer keys 1 to 5 to colour strings, built once when the class loads.
 * SparseArray.get returns null for any other key.
 */
package talnolor;

import android.util.SparseArray;

public final class ColorPalette {
    public static final SparseArray<String> COLOR_MAP;

    static {
        final SparseArray<String> hashMap = new SparseArray<>(5);
        hashMap.put(1, "#FF0000");
        hashMap.put(2, "#00FF00");
        hashMap.put(3, "#0000FF");
        hashMap.put(4, "#FFFF00");
        hashMap.put(5, "");
        COLOR_MAP = hashMap;
    }
}

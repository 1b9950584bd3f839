/*
 * Splits a list into consecutive chunks of at most size elements.
 */
package de.rendavia.mticket.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a list into consecutive parts of a size; the last part may be shorter.
 */
public final class ListPartitioner {
    private ListPartitioner() {
    }

    public static <T> List<List<T>> partition(List<T> list, int size) {
        List<List<T>> parts = new ArrayList<>();
        for (int i = 0; i < list.size(); i += size) {
            // Example: five items with size 2 give [a, b], [c, d], [e]. Each part is a copy, so it
            // does not change with the source list. An empty list gives no parts.
            parts.add(new ArrayList<>(list.subList(i, Math.min(list.size(), i + size))));
        }
        return parts;
    }
}

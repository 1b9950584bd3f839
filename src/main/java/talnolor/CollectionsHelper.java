/*
 * Gets a size without iterating: collections report their own size, while any other iterable,
 * including null, gets the given default.
 */
package talnolor;

import java.util.Collection;

public final class CollectionsHelper {
    private CollectionsHelper() {
    }

    /**
     * The size of a collection, or the default for any other iterable.
     */
    public static int sizeOrDefault(Iterable<?> iterable, int defaultSize) {
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : defaultSize;
    }
}

/*
 * Holds a BoundedCache created with 8, plus a mutable key and value pair.
 */
package talnolor;

public final class CacheHolder {
    public final BoundedCache<CacheKey, CachedValue> cache = new BoundedCache<>(8);

    public CacheKey key;
    public CachedValue value;
}

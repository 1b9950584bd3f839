/*
 * Combines a key and a value into a value, and exposes a name.
 */
package talnolor;

public interface Combiner<K, V> {
    V combine(K k, V v);

    String getName();
}

package talnolor;

public final class MultiKeyIndex<K, V>
extends MapIteratorBase<K, V, K> {
    /**
     * Passes the builder and trie node iterators unchanged to MapIteratorBase.
     */
    public MultiKeyIndex(PersistentMapBuilder builder, TrieNodeIterator[] iterators) {
        super(builder, iterators);
    }
}

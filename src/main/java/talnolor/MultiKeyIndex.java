/*
 * Iterator over a persistent hash map builder whose declared element type is K, the key type. It
 * adds no behaviour of its own: all traversal comes from the base iterator, which is driven by the
 * given per-level trie node iterators.
 */
package talnolor;

import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableMap.PersistentHashMapBuilder;
import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableMap.PersistentHashMapBuilderBaseIterator;
import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableMap.TrieNodeBaseIterator;

public final class MultiKeyIndex<K, V>
extends PersistentHashMapBuilderBaseIterator<K, V, K> {
    public MultiKeyIndex(PersistentHashMapBuilder builder, TrieNodeBaseIterator[] iterators) {
        super(builder, iterators);
    }
}

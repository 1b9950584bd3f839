package talnolor

/**
 * iterates over a [TrieNode]
 * @param K type of the keys in the trie
 * @param V type of the values in the trie
 * @param T type of the values returned while iterating
 * @property path The path traversed to the current node
 */
abstract class TrieNodeBaseIterator<K, V, T>(
    node: TrieNode<K, V>,
    val path: Array<TrieNodeIterator<K, V, T>>
) : Iterator<T> {

    var hasMore = true
    var level = 0

    init {
        // The first bitCount(a) * 2 slots of a node's buffer are entries and any later slots hold
        // child nodes; e.g. 3 bits set means slots 0 to 5 are entries.
        path[0].reset(Integer.bitCount(node.a) * 2, 0, node.d)
        level = 0
        advance()
    }

    fun advance() {
        var l = level
        val current = path[l]
        if (current.index < current.dataSize) {
            // the current level still has entries left
            return
        }

        while (-1 < l) {
            var next = findNextLevel(l)

            // No entries under the current child slot, so step past that slot once and try again
            // from this level.
            if (next == -1 && path[l].index < path[l].buffer.size) {
                path[l].index++
                next = findNextLevel(l)
            }
            if (next != -1) {
                level = next
                return
            }

            if (l > 0) {
                // step the parent past the exhausted child node
                path[l - 1].index++
            }

            // The exhausted level is reset to the empty node's buffer so its old position is not
            // reused later.
            path[l].reset(0, 0, TrieNode.e.d)
            l--
        }

        // Every level, including the root, is exhausted.
        hasMore = false
    }

    /**
     * Descends from level [i] to the next level that has entries left
     * Returns that level or -1 if there is none
     */
    fun findNextLevel(i: Int): Int {
        val iterator = path[i]
        val index = iterator.index
        if (index < iterator.dataSize) {
            return i
        }

        val buffer = iterator.buffer
        if (index < buffer.size) {
            @Suppress("UNCHECKED_CAST")
            val nextLevel = buffer[index] as TrieNode<K, V>
            // Level 7 is the deepest, so its whole buffer is entries with no children, and path
            // needs at least 8 iterators.
            if (i == 6) {
                path[i + 1].reset(
                    nextLevel.d.size,
                    0,
                    nextLevel.d
                )
            } else {
                path[i + 1].reset(
                    Integer.bitCount(nextLevel.a) * 2,
                    0,
                    nextLevel.d
                )
            }
            return findNextLevel(i + 1)
        }

        return -1
    }

    final override fun hasNext(): Boolean = hasMore
    override fun next(): T {
        if (!hasMore) {
            throw NoSuchElementException()
        }
        // advance() runs before returning, so hasMore already tells whether another value exists.
        val value = path[level].next()
        advance()
        return value
    }
}

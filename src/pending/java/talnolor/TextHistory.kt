package talnolor

class TextHistory(@Suppress("UNUSED_PARAMETER") limit: Int) {

    class HistoryNode (var previous: HistoryNode?, var value: s7g)

    var top: HistoryNode? = null
    var bottom: HistoryNode? = null

    var length: Int = 0
    var lastTimestamp: Long? = null
    var pending: Boolean = false

    // fixed upper bound for the summed text length; the constructor argument is not used
    val maxLength: Int = 100000

    constructor() : this(0)

    fun add(entry: s7g) {
        pending = false
        // Adding the entry already on top does nothing.
        if (entry == top?.value) {
            return
        }
        val entryText = entry.a.b
        val topText = top?.value?.a?.b
        // The same text replaces the top entry in place without changing length.
        if (entryText == topText) {
            val t = top
            if (t != null) {
                top!!.value = entry
                return
            }
        }
        top = HistoryNode(top, entry)
        bottom = null
        length += entry.a.b.length
        // Over the limit, only the oldest node is cut from the chain.
        if (length > maxLength) {
            var n = top
            // A single node is kept even when it alone exceeds maxLength.
            if (n?.previous == null) {
                return
            }
            while (n?.previous?.previous != null) {
                n = n.previous
            }
            if (n != null) {
                n.previous = null
                return
            }
        }
    }
}

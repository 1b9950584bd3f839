/*
 * Records TextFieldValue snapshots in a singly linked list running from top, the newest, back
 * through previous links, and trims the oldest node once the summed text length passes maxLength.
 */
package talnolor

import androidx.compose.ui.text.input.TextFieldValue

class TextHistory(@Suppress("UNUSED_PARAMETER") limit: Int) {

    class HistoryNode (var previous: HistoryNode?, var value: TextFieldValue)

    var top: HistoryNode? = null
    var bottom: HistoryNode? = null

    var length: Int = 0
    var lastTimestamp: Long? = null
    var pending: Boolean = false

    // fixed upper bound for the summed text length; the constructor argument is not used
    val maxLength: Int = 100000

    constructor() : this(0)

    fun add(entry: TextFieldValue) {
        pending = false
        if (entry == top?.value) {
            return
        }
        val entryText = entry.annotatedString.text
        val topText = top?.value?.annotatedString?.text
        // Same text but a different selection or composition replaces the top snapshot instead of
        // adding a node.
        if (entryText == topText) {
            val t = top
            if (t != null) {
                top!!.value = entry
                return
            }
        }
        top = HistoryNode(top, entry)
        bottom = null
        length += entry.annotatedString.text.length
        if (length > maxLength) {
            var n = top
            if (n?.previous == null) {
                return
            }
            // Walks to the second-oldest node and unlinks the oldest: with A, B, C and C on top, n
            // stops at B and A is dropped.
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

/*
 * Parses BER-TLV bytes into a tree. parse reads one tag, its length and its value, and recurses
 * into the value of a constructed tag until those bytes are used up. It returns the node with the
 * offset just past it, so a caller can walk sibling TLVs. Tags compare by byte content, so equal
 * tags from separate parses match in child lookups.
 */
package talnolor

/** A BER-TLV tag by its bytes, e.g. TlvTag(0x7f, 0x21). */
class TlvTag(vararg bytes: Int) {
    val bytes = ByteArray(bytes.size) { bytes[it].toByte() }

    override fun equals(other: Any?) = other is TlvTag && bytes.contentEquals(other.bytes)

    override fun hashCode() = bytes.contentHashCode()

    override fun toString() = bytes.joinToString("") { "%02X".format(it) }
}

/** One parsed TLV; a constructed one (bit 0x20 of its first tag byte) holds its parsed children. */
class TlvNode(val tag: TlvTag, val bytesValue: ByteArray, val children: List<TlvNode>) {
    val stringValue: String
        get() = String(bytesValue, Charsets.US_ASCII)

    /** The first direct child with this tag. */
    fun child(tag: TlvTag): TlvNode? = children.firstOrNull { it.tag == tag }
}

class TlvList(val items: List<TlvNode>)

/**
 * Reads BER-TLVs: tags of one or more bytes, definite lengths. A length that runs past the given
 * range throws IndexOutOfBoundsException.
 */
class TlvParser {
    class Result(val node: TlvNode, val offset: Int)

    /** Reads the TLV at offset within bytes[offset, offset + length) and its children one depth below. */
    fun parse(depth: Int, bytes: ByteArray, offset: Int, length: Int): Result {
        val end = offset + length
        var at = offset
        /**
         * Every byte read goes through next, which enforces the end of the range.
         */
        fun next(): Int {
            if (at >= end) throw IndexOutOfBoundsException("TLV ends at $end")
            return bytes[at++].toInt() and 0xFF
        }

        val tagBytes = mutableListOf(next())
        /**
         * Five low bits all set mean more tag bytes follow, and each following byte with bit 0x80
         * set is followed by another. For example, in 7F 21 the 0x21 has no 0x80, so the tag is
         * two bytes.
         */
        if (tagBytes[0] and 0x1F == 0x1F) {
            do tagBytes.add(next()) while (tagBytes.last() and 0x80 != 0)
        }
        var valueLength = next()
        /**
         * In the long form, the low seven bits count the length bytes, which are read big-endian:
         * 82 01 00 gives 256. A lone 0x80 reads no bytes and gives length 0.
         */
        if (valueLength and 0x80 != 0) {
            valueLength = (1..(valueLength and 0x7F)).fold(0) { value, _ -> value shl 8 or next() }
        }
        /**
         * A negative length arises when four length bytes with the top bit set overflow Int.
         */
        if (valueLength < 0 || valueLength > end - at) throw IndexOutOfBoundsException("TLV value runs past $end")
        val children = mutableListOf<TlvNode>()
        if (tagBytes[0] and 0x20 != 0) {
            var childAt = at
            // Each child is parsed within what is left of the parent's value, so a child that runs
            // past that value throws instead of reading into the next sibling.
            while (childAt < at + valueLength) {
                val child = parse(depth + 1, bytes, childAt, at + valueLength - childAt)
                children.add(child.node)
                childAt = child.offset
            }
        }
        /**
         * The value is copied out of the input array. A constructed node keeps its raw value bytes
         * as well as its children.
         */
        val node = TlvNode(TlvTag(*tagBytes.toIntArray()), bytes.copyOfRange(at, at + valueLength), children)
        return Result(node, at + valueLength)
    }
}

package talnolor

/** Looks up the entries that HCI results refer to by index. */
object ListFinder {
    /** The entry at the index; an index out of range throws. */
    @JvmStatic
    fun <T> elementAt(list: List<T>, index: Int): T = list[index]

    /** The entry at the index; null for a missing list or index, or one out of range. */
    @JvmStatic
    fun <T> elementAtOrNull(list: List<T>?, index: Int?): T? = resolveIndex(list, index)

    @JvmStatic
    fun <T> find(list: List<T>?, index: Int?): T? = resolveIndex(list, index)
}

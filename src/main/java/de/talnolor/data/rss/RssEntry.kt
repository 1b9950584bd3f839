/*
 * Sealed, so a when over an entry covers exactly Channel and Detail; a Detail points back to its
 * channel only by channelId.
 */
package de.talnolor.data.rss

/** An entry of the news: a channel's head, or one of its items (a detail). */
sealed class RssEntry {
    class Channel(val channel: RssChannel) : RssEntry()

    class Detail(
        val channelId: Int,
        val id: String?,
        val title: String,
        val description: String?,
        val published: String?,
    ) : RssEntry()
}

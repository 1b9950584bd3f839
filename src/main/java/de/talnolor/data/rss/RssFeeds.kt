/*
 * Fetches the server's news. download reads the channel list from the server info, then requests
 * each channel's feed at the base URL plus FEED_PATH plus the channel id, and parses it with read.
 * The result is flat, in channel order, with each Channel entry followed directly by its Details.
 */
package de.talnolor.data.rss

import android.util.Xml
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.xmlpull.v1.XmlPullParser
import talnolor.ConnectionResultParser
import talnolor.ParserContext
import talnolor.RequestParams
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/** The news of the journey planner's server: its channels (from the server info) and their RSS feeds. */
object RssFeeds {
    const val FEED_PATH = "/rss?channel="

    /** Each channel that the server info names, followed by the items of its feed. */
    suspend fun download(client: ParserContext): List<RssEntry> {
        // No response, or no channel list, gives an empty list, and then no feed is requested.
        val channels = ConnectionResultParser(client).parseConnectionResponse(RequestParams())?.data?.rssChannels.orEmpty()
        return withContext(Dispatchers.IO) {
            channels.flatMap { channel ->
                val connection = URL(client.baseUrl + FEED_PATH + channel.id).openConnection() as HttpURLConnection
                try {
                    // An exception from any feed propagates out of flatMap and withContext, so
                    // download returns no entries for any channel; disconnect still runs.
                    listOf(RssEntry.Channel(channel)) + connection.inputStream.use { read(channel.id, it) }
                } finally {
                    connection.disconnect()
                }
            }
        }
    }

    /** The items of an RSS 2.0 feed. */
    fun read(channelId: Int, input: InputStream): List<RssEntry.Detail> {
        val parser = Xml.newPullParser()
        parser.setInput(input, null)
        val items = ArrayList<RssEntry.Detail>()
        // Non-null only between an item's start and end tags, so text outside items, such as the
        // channel's own title, is dropped.
        var item: MutableMap<String, String>? = null
        var tag: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    tag = parser.name
                    if (tag == "item") item = HashMap()
                }
                // Appends by tag name, so text split over several events is joined; text that
                // follows an end tag is skipped because tag was reset there.
                XmlPullParser.TEXT -> tag?.let { item?.merge(it, parser.text, String::plus) }
                XmlPullParser.END_TAG -> {
                    if (parser.name == "item") {
                        // Example: <item><title>A</title><guid>7</guid></item> gives
                        // Detail(channelId, "7", "A", null, null); an item without a title gets an
                        // empty one.
                        item?.let { items.add(RssEntry.Detail(channelId, it["guid"], it["title"].orEmpty(), it["description"], it["pubDate"])) }
                        item = null
                    }
                    tag = null
                }
            }
        }
        return items
    }
}

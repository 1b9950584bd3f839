package de.talnolor.data.rss

/** A news channel of the journey planner's server, numbered from 1. */
class RssChannel(
    val name: String,
    val description: String,
    val sender: String,
    val url: String?,
    val isEnabled: Boolean,
    val isPushEnabled: Boolean,
    val lastItemId: String?,
    val lastUpdate: Long,
    val id: Int,
    val mail: RssMail,
)

/** Where the channel's news may be sent by mail. */
class RssMail(val address: String?, val subject: String?, val text: String)

/*
 * Holds the current channel list in one StateFlow: setChannels replaces it, and getChannels
 * exposes it as a plain Flow whose collectors get the latest list when they subscribe.
 */
package de.talnolor.data.rss

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/** The RSS channels that the app offers (the server info's), as a database that screens observe. */
class RssDatabase {
    private val channels = MutableStateFlow<List<RssChannel>>(emptyList())

    fun setChannels(list: List<RssChannel>) {
        channels.value = list
    }

    /** Hands the channels to the observers again. */
    fun refresh() {
        channels.value = channels.value.toList()
    }

    fun getChannels(): Flow<List<RssChannel>> = channels
}

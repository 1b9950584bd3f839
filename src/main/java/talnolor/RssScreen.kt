/*
 * Returns a ScrollView at once and fills its vertical list later, in a coroutine tied to the
 * view's lifecycle. That coroutine downloads the feeds and adds a failure notice if the download
 * fails. It then still lists whatever entries the repository holds: each channel's row, followed
 * by that channel's detail items. channelRow builds the row's name, icon and subscribe button; the
 * button's visibility follows the channel's push flag and its subscription in PushDatabase.
 */
package talnolor

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.data.push.PushDatabase
import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssEntry
import de.talnolor.data.rss.RssRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * The news: each channel that the server info names (its icon, and a button that subscribes its
 * news while it offers push and isn't subscribed), with the items of its feed (the entries that
 * RssDetailFilter keeps).
 */
class RssScreen : BaseScreen() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        viewLifecycleOwner.lifecycleScope.launch {
            val loaded = runCatching { RssRepository.instance.downloadRssFeedsFromHci(requireContext()) }
            // runCatching would swallow cancellation; rethrowing it lets a destroyed view stop the
            // work instead of showing the failure text.
            loaded.exceptionOrNull()?.let { if (it is CancellationException) throw it }
            if (loaded.isFailure) list.addView(text(getString(R.string.haf_rss_failed)))
            val entries = RssRepository.instance.entries
            // The filter's result is cast to Boolean and each kept entry to RssEntry.Detail;
            // anything else throws ClassCastException.
            val details = entries.filter { RssDetailFilter().invoke(it) as Boolean }.map { it as RssEntry.Detail }
            for (channel in entries.filterIsInstance<RssEntry.Channel>().map { it.channel }) {
                list.addView(channelRow(list, channel))
                // Details are matched by channelId, so one whose channel isn't listed is never
                // shown; a null description leaves the title with a bare line break.
                details.filter { it.channelId == channel.id }.forEach { list.addView(text(it.title + "\n" + it.description.orEmpty())) }
            }
        }
        return ScrollView(requireContext()).apply { addView(list) }
    }

    private suspend fun channelRow(list: ViewGroup, channel: RssChannel): View {
        val row = layoutInflater.inflate(R.layout.haf_view_rss_channel, list, false)
        row.findViewById<TextView>(R.id.haf_rss_channel_name).text = channel.name
        ChannelActionCallback(1, LazyChannelViewHolder(row))(BitmapFactory.decodeResource(resources, R.drawable.haf_rss_channel_icon))
        val database = PushDatabase.getInstance(requireContext())
        val pushId = channel.id.toString()
        val button = row.findViewById<Button>(R.id.haf_rss_channel_subscribe)
        val showButton = ChannelActionCallback(0, button)
        showButton(channel.isPushEnabled && !database.isChannelSubscribed(pushId))
        button.setOnClickListener {
            // Hidden at once so that a second tap can't start another subscribe; a failed
            // subscribe shows it again.
            showButton(false)
            viewLifecycleOwner.lifecycleScope.launch {
                runCatching { database.subscribeChannel(requireContext(), pushId) }.onFailure { showButton(true) }
            }
        }
        return row
    }

    private fun text(value: String) = TextView(requireContext()).apply {
        text = value
        // setPadding takes pixels, so these gaps don't scale with screen density.
        setPadding(32, 16, 32, 16)
    }
}

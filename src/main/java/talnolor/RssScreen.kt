package talnolor

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.data.rss.RssEntry
import de.talnolor.data.rss.RssRepository
import kotlinx.coroutines.launch

/** The news: each channel that the server info names, with the items of its feed (the entries that RssDetailFilter keeps). */
class RssScreen : BaseScreen() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        viewLifecycleOwner.lifecycleScope.launch {
            val loaded = runCatching { RssRepository.instance.downloadRssFeedsFromHci(requireContext()) }
            if (loaded.isFailure) list.addView(text(getString(R.string.haf_rss_failed)))
            val entries = RssRepository.instance.entries
            val details = entries.filter { RssDetailFilter().invoke(it) as Boolean }.map { it as RssEntry.Detail }
            for (channel in entries.filterIsInstance<RssEntry.Channel>().map { it.channel }) {
                list.addView(text(channel.name).apply { setTypeface(typeface, Typeface.BOLD) })
                details.filter { it.channelId == channel.id }.forEach { list.addView(text(it.title + "\n" + it.description.orEmpty())) }
            }
        }
        return ScrollView(requireContext()).apply { addView(list) }
    }

    private fun text(value: String) = TextView(requireContext()).apply {
        text = value
        setPadding(32, 16, 32, 16)
    }
}

package talnolor

import android.view.View
import android.widget.ImageView
import de.talnolor.android.R

/** A news channel's row: its icon's view, looked up when first used. */
class LazyChannelViewHolder(row: View) {
    val image: Lazy<ImageView?> = lazy { row.findViewById(R.id.haf_rss_channel_icon) }
}

/*
 * Pages prebuilt views through a RecyclerView: each holder is an empty full-size FrameLayout, and
 * binding moves that page's view into it.
 */
package talnolor

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

class ViewPagerAdapter : RecyclerView.Adapter<PageViewHolder>() {

    val items = ArrayList<View>()

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun onBindViewHolder(holder: PageViewHolder, i: Int) {
        val frameLayout = holder.itemView as FrameLayout
        val view = this.items[i].apply {
            // The frame is cleared so it holds only the page being bound.
            if (frameLayout.childCount > 0) {
                frameLayout.removeAllViews()
            }
            // A view can have only one parent, so it is detached from its previous frame first;
            // that parent is cast to FrameLayout.
            if (this.parent != null) {
                (this.parent as FrameLayout).removeView(this)
            }
        }
        frameLayout.addView(view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): PageViewHolder {
        val frameLayout = FrameLayout(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            isSaveEnabled = false
        }

        return PageViewHolder(frameLayout)
    }
}

/*
 * Spacing decoration for a grid RecyclerView that splits the horizontal gap across columns so that
 * every tile loses the same width.
 */
package de.talnolor.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

object RecyclerViewDecorations {
    /** Spaces between the tiles of a grid of spanCount columns (and at its edges when includeEdge), mirrored for right to left. */
    class GridSpacesItemDecoration(
        private val spanCount: Int,
        private val horizontal: Int,
        private val vertical: Int,
        private val includeEdge: Boolean,
        private val rtl: Boolean,
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            val column = position % spanCount
            // With includeEdge, spanCount 3 and horizontal 30, the columns get start/end of 30/10,
            // 20/20 and 10/30, so each loses 40 pixels. Without includeEdge they get 0/20, 10/10
            // and 20/0.
            val start = if (includeEdge) horizontal - column * horizontal / spanCount else column * horizontal / spanCount
            val end = if (includeEdge) (column + 1) * horizontal / spanCount else horizontal - (column + 1) * horizontal / spanCount
            outRect.left = if (rtl) end else start
            outRect.right = if (rtl) start else end
            // Only the first row gets top space, and only with includeEdge; every tile gets bottom
            // space.
            outRect.top = if (includeEdge && position < spanCount) vertical else 0
            outRect.bottom = vertical
        }
    }
}

/*
 * Lets the user reorder the tiles of a vertical staggered grid by dragging them. Assigning
 * recyclerView attaches an ItemTouchHelper to that list. Each step of a drag then asks the
 * adapter, if it is Movable, to move the item from one binding position to the other. Swiping is
 * switched off.
 */
package de.talnolor.ui.draganddrop

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/** Lays out tiles in columns; on its list, a long press drags a tile to another place. */
class DragAndDropLayoutManager(spanCount: Int) : StaggeredGridLayoutManager(spanCount, VERTICAL) {
    var recyclerView: RecyclerView? = null
        set(value) {
            field = value
            value?.let { touchHelper.attachToRecyclerView(it) }
        }

    /**
     * Drags may go in all four directions. The swipe flags are zero, so no swipe starts and
     * onSwiped stays empty.
     */
    private val touchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END, 0) {
        // Returning false when the adapter is not Movable tells the helper that nothing moved.
        override fun onMove(recyclerView: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
            (recyclerView.adapter as? Movable)?.move(from.bindingAdapterPosition, to.bindingAdapterPosition) ?: return false
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
    })

    /** An adapter whose items can be moved. */
    interface Movable {
        fun move(from: Int, to: Int)
    }
}

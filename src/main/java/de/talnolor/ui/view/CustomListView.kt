/*
 * Shows every row of a BaseAdapter at once, as plain children of a vertical layout, with no
 * recycling. The observer rebuilds all rows on every data change or invalidation of the adapter.
 * Setting a new adapter or a new click listener rebuilds the rows too, so the rows always reflect
 * both.
 */
package de.talnolor.ui.view

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout

/**
 * A list that lays out all of its adapter's views one below the other (inside a scrolling screen),
 * built again whenever the adapter's data change; a tap on a row goes to the item click listener.
 */
open class CustomListView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /** Is told of the list's rows (a stop row's label binder keeps one). */
    interface Listener

    /** Is told which row was tapped. */
    fun interface OnItemClickListener : Listener {
        fun onItemClick(parent: ViewGroup, view: View, position: Int)
    }

    /**
     * Only this adapter carries the observer; the previous one is unregistered when the adapter is
     * replaced.
     */
    private var listAdapter: BaseAdapter? = null
    private var itemClickListener: OnItemClickListener? = null
    private val observer = object : DataSetObserver() {
        override fun onChanged() = rebuild()
        override fun onInvalidated() = rebuild()
    }

    init {
        orientation = VERTICAL
    }

    val adapter: BaseAdapter?
        get() = listAdapter

    fun setAdapter(adapter: BaseAdapter?) {
        // Unregistering the old adapter stops its later changes from rebuilding this list.
        listAdapter?.unregisterDataSetObserver(observer)
        listAdapter = adapter
        adapter?.registerDataSetObserver(observer)
        rebuild()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
        rebuild()
    }

    private fun rebuild() {
        removeAllViews()
        val adapter = listAdapter ?: return
        for (position in 0 until adapter.count) {
            // A null convertView makes the adapter build each row afresh on every rebuild.
            val row = adapter.getView(position, null, this)
            // Positions the adapter reports as disabled get no click handler. A listener set later
            // takes effect through the rebuild in setOnItemClickListener.
            if (itemClickListener != null && adapter.isEnabled(position)) {
                // The listener is read when the row is tapped, not when the row is built.
                row.setOnClickListener { itemClickListener?.onItemClick(this, it, position) }
            }
            addView(row)
        }
    }
}

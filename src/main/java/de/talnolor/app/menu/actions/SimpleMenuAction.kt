package de.talnolor.app.menu.actions

import android.view.Menu
import android.view.MenuItem
import android.view.View

/**
 * An action of a screen's menu: its title and icon, its place among the others, and what it runs.
 * Hiding it updates the menu.
 */
class SimpleMenuAction(
    val titleResId: Int,
    val iconResId: Int,
    val order: Int,
    private val action: () -> Boolean,
    private val onChanged: Runnable,
) {
    val itemId: Int = View.generateViewId()

    private var shown = true

    val isVisible: Boolean
        get() = shown

    fun setVisible(visible: Boolean) {
        if (shown != visible) {
            shown = visible
            onChanged.run()
        }
    }

    fun run(): Boolean = action()

    fun addTo(menu: Menu) {
        menu.add(Menu.NONE, itemId, order, titleResId).apply {
            setIcon(iconResId)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            isVisible = shown
        }
    }
}

/*
 * Holds a menu action's look and state and puts it into an Android Menu. addTo copies title, icon,
 * order, visibility and enabled state into a new item, and run invokes the action. The setters
 * call onChanged only when a value really changes, so the owner can rebuild the menu.
 */
package de.talnolor.app.menu.actions

import android.view.Menu
import android.view.MenuItem
import android.view.View

/**
 * An action of a screen's menu: its title and icon, its place among the others, and what it runs.
 * Hiding or disabling it updates the menu.
 */
open class SimpleMenuAction @JvmOverloads constructor(
    val titleResId: Int,
    val iconResId: Int,
    val order: Int,
    private val action: () -> Boolean,
    var onChanged: Runnable? = null,
    val itemId: Int = View.generateViewId(),
) {
    /**
     * Read only by addTo, so a change shows only after the menu is built again.
     */
    private var shown = true
    private var enabled = true

    fun setVisible(visible: Boolean) {
        if (shown != visible) {
            shown = visible
            onChanged?.run()
        }
    }

    fun setEnabled(enabled: Boolean) {
        if (this.enabled != enabled) {
            this.enabled = enabled
            onChanged?.run()
        }
    }

    fun run(): Boolean = action()

    fun addTo(menu: Menu) {
        menu.add(Menu.NONE, itemId, order, titleResId).apply {
            setIcon(iconResId)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            isVisible = shown
            isEnabled = enabled
        }
    }
}

/** The menu action that refreshes a screen. */
class RefreshMenuAction(order: Int, refresh: Runnable) :
    SimpleMenuAction(de.talnolor.android.R.string.haf_refresh, de.talnolor.android.R.drawable.haf_action_refresh, order, { refresh.run(); true })

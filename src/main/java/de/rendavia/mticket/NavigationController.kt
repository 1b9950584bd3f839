/*
 * Each call acts directly on the TickeosActivity passed in; title changes go through a new
 * ToolbarController every time.
 */
package de.rendavia.mticket

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import talnolor.ProductVoucherFragment
import talnolor.ToolbarController

/**
 * The shop screen's navigation: its title bar, the system's navigation bar and the screens that it
 * opens from its buttons.
 */
class NavigationController(private val activity: TickeosActivity) {
    fun setTitle(title: Int) = ToolbarController(activity).setTitle(title)

    fun showHomeButton() {
        // Without an action bar in the activity's theme, nothing happens.
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun showToolbar() {
        activity.supportActionBar?.show()
    }

    fun showNavigationBar() {
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).show(WindowInsetsCompat.Type.navigationBars())
    }

    /** The menu follows the new login state. */
    fun refreshNavigation() {
        activity.invalidateOptionsMenu()
    }

    fun showVoucherScreen() {
        // The voucher screen is marked as opened from origin direct and pushed with no extra data
        // under its class-name tag.
        activity.getNavigator().add(ProductVoucherFragment().also { it.ensureArguments().putString("origin", "direct") },
            null, true, "ProductVoucherFragment")
    }
}

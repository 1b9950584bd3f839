/*
 * Creates a Snackbar so that an IllegalArgumentException gives null instead of being thrown. It
 * also gives swipe-refresh layouts the primary color.
 */
package de.talnolor.utils.material

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar

object SnackbarUtils {
    /** A snackbar with the text over the view; duration -1 short, 0 long. */
    @JvmStatic
    fun createSnackbar(view: View, textRes: Int, duration: Int): Snackbar? =
        try {
            Snackbar.make(view, textRes, duration)
        } catch (e: IllegalArgumentException) {
            // Callers must check for null before showing the snackbar.
            null
        }
}

object SwipeRefreshLayoutUtils {
    @JvmStatic
    fun setSwipeRefreshColors(layout: SwipeRefreshLayout) {
        layout.setColorSchemeResources(de.talnolor.android.R.color.haf_primary)
    }
}

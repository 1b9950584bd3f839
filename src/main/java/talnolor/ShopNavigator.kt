/*
 * A process-wide singleton holds a weak reference to the shop activity, which callers set, so
 * finishing the shop never keeps a destroyed activity alive.
 */
package talnolor

import android.app.Activity
import java.lang.ref.WeakReference

/** Knows the started shop activity (held weakly), so that the shop can be left as a whole. */
class ShopNavigator private constructor() {
    var activity: WeakReference<Activity>? = null

    /** Closes the shop activity and so all its screens. */
    fun finishShop() {
        // Does nothing when no activity was set or when it has been collected.
        activity?.get()?.finish()
    }

    companion object {
        private val INSTANCE = ShopNavigator()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}

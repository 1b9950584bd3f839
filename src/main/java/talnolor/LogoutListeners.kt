package talnolor

import android.app.Activity
import java.util.Collections
import java.util.WeakHashMap

/**
 * The shop's screens that close when the customer logs out, and whether screen transitions are
 * animated.
 */
object LogoutListeners {
    @JvmField
    var animationsEnabled = true

    private val screens: MutableSet<Activity> = Collections.newSetFromMap(WeakHashMap())

    @JvmStatic
    fun register(activity: Activity) {
        screens.add(activity)
    }
}

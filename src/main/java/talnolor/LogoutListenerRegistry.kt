/*
 * Restarts the shop activity on logout, on its UI thread. The activity is held weakly, so the
 * listener doesn't keep it from being collected. Login does nothing.
 */
package talnolor

import de.rendavia.mticket.TickeosActivity
import java.lang.ref.WeakReference

/** Starts the shop's activity anew at its root when the customer logs in or out. */
class LogoutListenerRegistry(activity: TickeosActivity) : LogoutListener {
    val activityRef = WeakReference(activity)

    override fun onUserLoggedIn() {
    }

    override fun onUserLoggedOut() {
        activityRef.get()?.runOnUiThread { activityRef.get()?.restart() }
    }
}

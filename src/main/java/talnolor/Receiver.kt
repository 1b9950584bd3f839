/*
 * Keeps one process-wide slot for an activity and a dialog; get ignores its argument and always
 * returns the same instance.
 */
package talnolor

import android.app.Activity
import android.app.Dialog
import java.lang.ref.WeakReference

/**
 * The started shop activity and the dialog that it shows for the shop's account and session
 * events; it is told of them while the activity is started.
 */
class Receiver private constructor() {
    /**
     * Weak, so the slot never keeps the activity alive.
     */
    var activityRef: WeakReference<Activity>? = null
    var dialog: Dialog? = null

    companion object {
        private val instance = Receiver()

        @JvmStatic
        fun get(activity: Activity): Receiver = instance
    }
}

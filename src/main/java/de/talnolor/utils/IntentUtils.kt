/*
 * Starts activities only when some app can handle the intent, and reports false instead of
 * throwing.
 */
package de.talnolor.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent

object IntentUtils {
    /** Starts the intent's activity; false when no app handles it. */
    @JvmStatic
    fun startActivityIfAvailable(context: Context, intent: Intent): Boolean =
        try {
            // The check avoids the exception in the usual case; the catch still turns a failed
            // start into false.
            if (intent.resolveActivity(context.packageManager) == null) false else {
                context.startActivity(intent)
                true
            }
        } catch (e: ActivityNotFoundException) {
            false
        }

    /** Opens the app that the id (a package name) names; false when it is not installed. */
    @JvmStatic
    fun openAppById(context: Context, appId: String, newTask: Boolean): Boolean {
        val intent = context.packageManager.getLaunchIntentForPackage(appId) ?: return false
        // Starting an activity from a context that is not an activity needs NEW_TASK, and the flag
        // is added only when the caller asks for it.
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return startActivityIfAvailable(context, intent)
    }
}

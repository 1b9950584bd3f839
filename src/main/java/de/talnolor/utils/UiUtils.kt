/*
 * App-wide helpers: toasts that skip a null context, one shared thread pool, a push hint, reminder
 * tracking and a connection's known route points. A dp-to-pixel conversion uses the system
 * density, so 16 at density 2.0 gives 32. A SparseArray cache remembers a fallback when its
 * producer fails.
 */
package de.talnolor.utils

import android.content.Context
import android.widget.Toast

object UiUtils {
    @JvmStatic
    fun showToast(context: Context?, textRes: Int) {
        context?.let { Toast.makeText(it, textRes, Toast.LENGTH_SHORT).show() }
    }

    /** Shows the text; duration 1 long, else short. */
    @JvmStatic
    fun showToast(context: Context?, text: CharSequence, duration: Int) {
        // Only 1 gives a long toast, and every other value gives a short one.
        context?.let { Toast.makeText(it, text, if (duration == 1) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show() }
    }
}

object ConcurrencyUtils {
    /**
     * One cached pool serves every caller: it starts threads as needed and reuses idle ones, so
     * tasks may run in parallel and in no set order.
     */
    private val executor = java.util.concurrent.Executors.newCachedThreadPool()

    @JvmStatic
    fun runOnBackgroundThread(task: Runnable) {
        executor.execute(task)
    }
}

object PushUtils {
    /** Tells that a push subscription lacks the connection data that it needs. */
    @JvmStatic
    fun showMissingDataMessage(context: Context, interval: Boolean) {
        UiUtils.showToast(context, de.talnolor.android.R.string.haf_push_missing_data)
    }
}

object TrackingUtils {
    /** Tracks that a reminder of the type was set (action 1) or removed. */
    @JvmStatic
    fun trackReminderEvent(action: Int, type: talnolor.Reminder.Type) {
        // Action 1 records "reminder-set" and any other value records "reminder-deleted", with the
        // type's enum name as a parameter.
        de.talnolor.tracking.Webbug.trackEvent(if (action == 1) "reminder-set" else "reminder-deleted",
            de.talnolor.tracking.Webbug.Parameter("type", type.name))
    }
}

/**
 * Rides give all their stops, and other sections give their departure and arrival. Stops without a
 * point are dropped, and distinct removes repeats, such as a point where one section ends and the
 * next begins.
 */
object HafaslibUtils {
    /** The points of the connection's route that are known: each stop with a position. */
    @JvmStatic
    fun getAvailableGeoPoints(connection: de.talnolor.model.Connection): Iterable<de.talnolor.model.LineSegment> =
        connection.sections.flatMap { section ->
            (section as? de.talnolor.model.JourneySection)?.stops ?: listOf(section.departure, section.arrival)
        }.mapNotNull { it.location.point }.distinct()
}

/** The density-independent size in pixels of the device. */
val Int.asDimension: Int get() = (this * android.content.res.Resources.getSystem().displayMetrics.density).toInt()

/** The value under the key, else the producer's, kept under it; the fallback when the producer fails (and kept too). */
fun <T> android.util.SparseArray<T>.getOrPutCatching(key: Int, fallback: T, producer: () -> T): T {
    get(key)?.let { return it }
    val value = runCatching(producer).getOrDefault(fallback)
    // The fallback is stored too, so a key whose producer threw is not tried again.
    put(key, value)
    return value
}

package de.talnolor.utils

import android.content.Context
import de.talnolor.model.Platform
import talnolor.TimeValue

object StringUtils {
    /** The time of a stop as the app shows it (HH:mm, with +n for a following day); "" for none. */
    @JvmStatic
    fun getStopTime(context: Context, time: TimeValue?, withDay: Boolean): String? = when {
        time == null -> ""
        withDay && time.dayOffset > 0 -> "$time +${time.dayOffset}"
        else -> time.toString()
    }

    /** The platform in the form given (a string resource with the platform's text). */
    @JvmStatic
    fun formatPlatformLong(context: Context, platform: Platform, formatResId: Int): String = context.getString(formatResId, platform.text)
}

/** True for true; false for false and null. */
fun Boolean?.isItTrue(): Boolean = this == true

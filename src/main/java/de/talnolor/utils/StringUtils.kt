package de.talnolor.utils

import android.content.Context
import talnolor.TimeValue

object StringUtils {
    /** The time of a stop as the app shows it (HH:mm, with +n for a following day); "" for none. */
    @JvmStatic
    fun getStopTime(context: Context, time: TimeValue?, withDay: Boolean): String? = when {
        time == null -> ""
        withDay && time.dayOffset > 0 -> "$time +${time.dayOffset}"
        else -> time.toString()
    }
}

/** True for true; false for false and null. */
fun Boolean?.isItTrue(): Boolean = this == true

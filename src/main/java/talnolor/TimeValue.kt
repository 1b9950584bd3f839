/*
 * Holds timetable times as minutes that may run past midnight, and converts them to and from the
 * HCI text form.
 */
package talnolor

/**
 * A time of the timetable: minutes after midnight of the journey's date, 1440 and more on the
 * following days.
 */
data class TimeValue(val minutes: Int) : Comparable<TimeValue> {
    /**
     * For example, 1500 minutes gives dayOffset 1 and prints as 01:00, since 1500 % 1440 = 60.
     */
    val dayOffset: Int
        get() = minutes / MINUTES_PER_DAY

    /** The time of day, HH:mm. */
    override fun toString(): String = "%02d:%02d".format((minutes % MINUTES_PER_DAY) / 60, minutes % 60)

    override fun compareTo(other: TimeValue): Int = minutes.compareTo(other.minutes)

    companion object {
        const val MINUTES_PER_DAY = 1440
    }
}

/** Reads the HCI times: HHmmss, with a day offset (dd) before for the following days. */
object TimeParser {
    @JvmStatic
    fun parse(text: String): TimeValue {
        // Short texts are left-padded, so "930" reads as 000930, which is 00:09. Longer texts
        // carry days before the last six digits: "01093000" is 1440 + 9*60 + 30 = 2010 minutes.
        // Seconds are dropped, and non-digits throw from toInt.
        val padded = text.padStart(6, '0')
        val days = if (padded.length > 6) padded.substring(0, padded.length - 6).toInt() else 0
        val time = padded.takeLast(6)
        return TimeValue(days * TimeValue.MINUTES_PER_DAY + time.substring(0, 2).toInt() * 60 + time.substring(2, 4).toInt())
    }

    /** The HCI form of a time, HHmmss with the day offset before it. */
    @JvmStatic
    fun format(time: TimeValue): String {
        val day = time.minutes % TimeValue.MINUTES_PER_DAY
        // Seconds are always written as 00. For example, 2010 minutes gives "01093000", which
        // parse reads back as 2010.
        val text = "%02d%02d00".format(day / 60, day % 60)
        return if (time.dayOffset > 0) "%02d".format(time.dayOffset) + text else text
    }
}

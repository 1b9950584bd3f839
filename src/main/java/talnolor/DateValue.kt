/*
 * Wraps a LocalDate with ordering by date and the eight-digit text form used in HCI requests.
 */
package talnolor

import kotlinx.datetime.LocalDate

/** A date of the timetable. */
data class DateValue(val date: LocalDate) : Comparable<DateValue> {
    override fun compareTo(other: DateValue): Int = date.compareTo(other.date)

    /** The HCI form, yyyyMMdd. */
    fun toHci(): String = "%04d%02d%02d".format(date.year, date.monthNumber, date.dayOfMonth)

    companion object {
        /** Reads the HCI form, yyyyMMdd. */
        @JvmStatic
        fun parse(text: String): DateValue =
            DateValue(LocalDate(text.substring(0, 4).toInt(), text.substring(4, 6).toInt(), text.substring(6, 8).toInt()))
    }
}

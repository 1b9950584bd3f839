/*
 * Formats timetable dates and times for display. The LocalDateTime and LocalTime overloads
 * zero-pad HH:mm in every locale. Dates go through java.time formatters in the configuration's
 * first locale: SHORT uses a fixed pattern, while NORMAL and DESCRIPTION use the locale's medium
 * and full styles.
 */
package de.talnolor.utils

import android.content.Context
import kotlinx.datetime.LocalDateTime
import talnolor.DateValue
import talnolor.TimeValue
import java.time.format.FormatStyle
import java.util.Locale

/** How a date shows: SHORT on buttons, NORMAL in lists, DESCRIPTION for screen readers (with the weekday). */
enum class DateFormatType { SHORT, NORMAL, DESCRIPTION }

object DateTimeFormatter {
    /** The time of day, HH:mm. */
    @JvmStatic
    fun getTimeString(time: LocalDateTime, context: Context): String = "%02d:%02d".format(time.hour, time.minute)

    /** A timetable time's time of day, HH:mm. */
    @JvmStatic
    fun getTimeString(time: TimeValue, context: Context): String = time.toString()

    /**
     * The date in the form given; relative marks today as "Today" in front, and withYear keeps the
     * year in the short form.
     */
    @JvmStatic
    @JvmOverloads
    fun getDateString(date: DateValue, context: Context, type: DateFormatType, relative: Boolean = false, withYear: Boolean = true): String {
        // Rebuilt as a java.time date so that the platform's localized formatters can be used.
        val local = java.time.LocalDate.of(date.date.year, date.date.monthNumber, date.date.dayOfMonth)
        val locale = context.resources.configuration.locales[0] ?: Locale.getDefault()
        val text = when (type) {
            // A fixed pattern of abbreviated weekday, day, month and an optional four-digit year,
            // whatever order the locale would normally use.
            DateFormatType.SHORT -> local.format(java.time.format.DateTimeFormatter.ofPattern(if (withYear) "EEE dd.MM.yyyy" else "EEE dd.MM.", locale))
            DateFormatType.NORMAL -> local.format(java.time.format.DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(locale))
            DateFormatType.DESCRIPTION -> local.format(java.time.format.DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL).withLocale(locale))
        }
        // relative matters only for today's date, which is judged in the device's zone; haf_today
        // receives the formatted date as its argument.
        return if (relative && local == java.time.LocalDate.now()) context.getString(de.talnolor.android.R.string.haf_today, text) else text
    }

    /** A date of the calendar as lists show it. */
    @JvmStatic
    fun getDateString(date: kotlinx.datetime.LocalDate, context: Context): String = getDateString(DateValue(date), context, DateFormatType.NORMAL)

    /** A time of day, HH:mm. */
    @JvmStatic
    fun getTimeString(time: kotlinx.datetime.LocalTime, context: Context): String = "%02d:%02d".format(time.hour, time.minute)
}

/*
 * Builds the texts that connection screens show (section headings, travel infos, directions,
 * platforms, stop times and durations) by filling string and plural resources with values from
 * sections. Section durations become minutes through integer division by 60. formatDurationSeconds
 * splits seconds into hours and leftover minutes. Every function keeps no state and uses the
 * context only to read resources, so they can be called in any order.
 */
package de.talnolor.utils

import android.content.Context
import android.text.Html
import android.text.Spanned
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.model.DetailedSection
import de.talnolor.model.JourneySection
import de.talnolor.model.Platform
import talnolor.Section
import talnolor.SectionType
import talnolor.TimeValue

object StringUtils {
    /** The drawable as text: one character shown as the image; empty without one (0). */
    @JvmStatic
    fun getTextFromImage(context: Context, resId: Int): CharSequence =
        if (resId == 0) "" else android.text.SpannableString(" ").apply {
            // The span covers the single space from 0 to 1, and the exclusive ends keep text
            // inserted before or after it from taking the image.
            setSpan(android.text.style.ImageSpan(context, resId), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

    /** The note below the connection details (DETAILS_NOTE, HTML); null without one. */
    @JvmStatic
    fun getNoteText(context: Context): Spanned? =
        Html.fromHtml(MainConfig.instance.getString("DETAILS_NOTE", ""), Html.FROM_HTML_MODE_COMPACT)

    /** The legend of the real-time icon. */
    @JvmStatic
    fun getRealTimeNoteText(context: Context): CharSequence = context.getString(R.string.haf_realtime_note)

    /** The hint that a connection comes from offline data, with the server's message when there is one. */
    @JvmStatic
    fun getOfflineHintText(context: Context?, message: String?): CharSequence? =
        context?.getString(R.string.haf_offline_hint)?.let { if (message.isNullOrEmpty()) it else "$it $message" }

    /** The direction of the section's journey; "" without one. */
    @JvmStatic
    fun getJourneyDirection(section: JourneySection): String = section.journey.direction.orEmpty()

    /**
     * Same as the three-argument form with withArrow false.
     */
    @JvmStatic
    fun getJourneyDirection(context: Context, section: JourneySection): String = getJourneyDirection(context, section, false)

    /** The direction, with the arrow before it when withArrow. */
    @JvmStatic
    fun getJourneyDirection(context: Context, section: JourneySection, withArrow: Boolean): String {
        // A journey with no direction gives "", which also suppresses the arrow.
        val direction = getJourneyDirection(section)
        // With the arrow, the result is the arrow string, one space, then the direction.
        return if (withArrow && direction.isNotEmpty()) context.getString(de.talnolor.common.R.string.haf_arrow_right) + " " + direction else direction
    }

    /** The heading of a section: the line of a ride, else the walk or transfer with its duration. */
    @JvmStatic
    fun getConSectionHeaderText(context: Context, section: Section): String = when (section.type) {
        // A ride is headed by its section name alone, without a duration.
        SectionType.JOURNEY -> section.name
        // Integer division drops the remainder: a duration of 150 gives 2 minutes, and one under
        // 60 gives 0.
        SectionType.WALK -> context.getString(R.string.haf_section_walk, section.duration / 60)
        else -> context.getString(R.string.haf_section_transfer, section.duration / 60)
    }

    /** The travel information of a section: its duration, and the distance of a walk; the stops of a ride. */
    @JvmStatic
    fun getTravelInfos(context: Context, section: Section, withDuration: Boolean, withDistance: Boolean, withStops: Boolean, shortForm: Boolean): String {
        val parts = ArrayList<String>()
        if (withDuration) parts.add(context.getString(R.string.haf_duration_minutes, section.duration / 60))
        // The distance is added only for detailed sections that are not rides and that have a
        // positive distance.
        if (withDistance && section is DetailedSection && section !is JourneySection && section.distance > 0) {
            parts.add(context.getString(R.string.haf_distance_meters, section.distance))
        }
        // A ride's count leaves out one end: a ride listing 5 stops reports 4.
        if (withStops && section is JourneySection) parts.add(context.getString(R.string.haf_section_stops, section.stops.size - 1))
        // The parts keep the order duration, distance, stops, and when none is asked for the
        // result is "".
        return parts.joinToString(if (shortForm) ", " else "; ")
    }

    /** How often the section's line runs; "" when not known. */
    @JvmStatic
    fun getProductFrequencyText(context: Context, section: Section): String = ""

    /** An altitude in meters. */
    @JvmStatic
    fun getFormattedAltitude(context: Context, meters: Int): String = context.getString(R.string.haf_altitude_meters, meters)

    /** A platform as the format resource writes it (e.g. "platform %s"); "" without one. */
    @JvmStatic
    fun formatPlatform(context: Context, platform: Platform?, formatRes: Int): String =
        platform?.let { context.getString(formatRes, it.text) }.orEmpty()

    /** The time of a stop as the app shows it (HH:mm, with +n for a following day); "" for none. */
    @JvmStatic
    fun getStopTime(context: Context, time: TimeValue?, withDay: Boolean): String? = when {
        // A null time yields the empty string, even though the return type allows null.
        time == null -> ""
        // The day suffix shows only when asked for and the offset is positive: offset 1 gives the
        // time's text followed by " +1".
        withDay && time.dayOffset > 0 -> "$time +${time.dayOffset}"
        else -> time.toString()
    }

    /** The platform in the form given (a string resource with the platform's text). */
    @JvmStatic
    fun formatPlatformLong(context: Context, platform: Platform, formatResId: Int): String = formatPlatform(context, platform, formatResId)

    /** The forms of a duration's text: LONG in words, hours and minutes ("1 hour 5 minutes"). */
    enum class DurationFormatType { LONG }

    /** A duration of seconds as text, in whole minutes. */
    @JvmStatic
    fun formatDurationSeconds(context: Context, seconds: Int, type: DurationFormatType): String = when (type) {
        DurationFormatType.LONG -> {
            // 3900 seconds give 1 hour here, and the 300 seconds left over give 5 minutes below.
            val hours = seconds / 3600
            val minutes = seconds % 3600 / 60
            // Minutes are left out on whole hours, so 7200 gives only the hours text. They are
            // kept when there are no hours, so 0 or 30 seconds still give the text for 0 minutes.
            listOfNotNull(
                if (hours > 0) context.resources.getQuantityString(R.plurals.haf_duration_hours_long, hours, hours) else null,
                if (minutes > 0 || hours == 0) context.resources.getQuantityString(R.plurals.haf_duration_minutes_long, minutes, minutes) else null,
            ).joinToString(" ")
        }
    }
}

/** True for true; false for false and null. */
fun Boolean?.isItTrue(): Boolean = this == true

/*
 * Exposes a subscription's timetable days; PushAbo implements it from its own fields.
 */
package de.talnolor.data;

import kotlinx.datetime.LocalDate;

/** The days that the timetable offers a subscribed connection or journey on, from its begin. */
public interface PushSchedule {
    /** One entry a day from the timetable's begin: true where it runs; null when not known. */
    boolean[] getSelectableWeekdaysBitfield();

    /**
     * The day of the bitfield's first entry; with a Monday begin, entry 2 is a Wednesday.
     */
    LocalDate getTimetableBegin();

    /** The first day of the subscription; null: today. */
    LocalDate getAboStartDate();
}

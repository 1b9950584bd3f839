/*
 * Maps a day, given as a long, to its TimeSlot.
 */
package talnolor;

public interface TimeSlotFactory {

    TimeSlot getTimeSlot(long day);
}

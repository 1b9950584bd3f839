/*
 * Keeps one push subscription's data in plain fields with getters and setters, and answers the
 * schedule and status that PushSchedule and PushSubscription ask for. Subclasses add what is
 * subscribed. Besides the accessors, isRepetitionSet reads the weekday array and addMonitorFlags
 * merges the server's comma list into the flags.
 */
package de.talnolor.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlinx.datetime.Instant;
import kotlinx.datetime.LocalDate;

/**
 * A push subscription of the app (an "abo"): its id on the push server, its state, the weekdays it
 * repeats on, what it watches (monitor flags), the channels it is sent to and when to notify. It is
 * also its own schedule: the days that the timetable offers it on.
 */
public abstract class PushAbo implements PushSchedule, PushSubscription {

    /** The subscription's state, as the push server reports it. */
    public enum Status { NONE, INVALID, ACTIVE, MONITORING, END_OF_MONITORING, EXPIRED, DEACTIVATED_BY_USER, NOT_MATCHING, SNOOZED_TODAY }

    /**
     * Starts empty; PushDatabase.subscribe sets it to the id that the server's saveSubscription
     * returns.
     */
    private String id = "";
    private Status status = Status.NONE;
    /**
     * Seven entries, one for each weekday. The getter hands out this array itself, so changes to
     * it change the subscription.
     */
    private boolean[] selectedWeekdays = new boolean[7];
    private String partDescription;
    /**
     * Null until it is set, or until addMonitorFlags makes a list.
     */
    private List<String> monitorFlags;
    private LocalDate endDate;
    /**
     * Starts as an empty list; PushDatabase.subscribe replaces it with a list holding the one
     * channel it used.
     */
    private List<String> subscribedChannelIds = new ArrayList<>();
    private boolean noSound;
    private Instant pauseLimit;
    /**
     * Start values of the notification settings; the setters take any int without checks.
     */
    private int notifyDepartureWithoutRTMin = -1;
    private int notifyLeadTime = 20;
    private int notifyInitialDelay = 5;
    /**
     * Null until set, which PushSchedule allows for an unknown schedule.
     */
    private boolean[] selectableWeekdaysBitfield;
    private LocalDate timetableBegin;
    private LocalDate timetableEnd;
    private LocalDate aboStartDate;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public Status getStatus() { return status; }
    public void setStatus(Status status) { this.status = status; }
    public boolean[] getSelectedWeekdays() { return selectedWeekdays; }
    public void setSelectedWeekdays(boolean[] selectedWeekdays) { this.selectedWeekdays = selectedWeekdays; }
    public String getPartDescription() { return partDescription; }
    public void setPartDescription(String partDescription) { this.partDescription = partDescription; }
    public List<String> getMonitorFlags() { return monitorFlags; }
    public void setMonitorFlags(List<String> monitorFlags) { this.monitorFlags = monitorFlags; }
    public LocalDate getEndDate() { return endDate; }
    public void setEndDate(LocalDate endDate) { this.endDate = endDate; }
    public List<String> getSubscribedChannelIds() { return subscribedChannelIds; }
    public void setSubscribedChannelIds(List<String> subscribedChannelIds) { this.subscribedChannelIds = subscribedChannelIds; }
    public boolean getNoSound() { return noSound; }
    public void setNoSound(boolean noSound) { this.noSound = noSound; }
    public Instant getPauseLimit() { return pauseLimit; }
    public void setPauseLimit(Instant pauseLimit) { this.pauseLimit = pauseLimit; }
    public int getNotifyDepartureWithoutRTMin() { return notifyDepartureWithoutRTMin; }
    public void setNotifyDepartureWithoutRTMin(int minutes) { this.notifyDepartureWithoutRTMin = minutes; }
    public int getNotifyLeadTime() { return notifyLeadTime; }
    public void setNotifyLeadTime(int notifyLeadTime) { this.notifyLeadTime = notifyLeadTime; }
    public int getNotifyInitialDelay() { return notifyInitialDelay; }
    public void setNotifyInitialDelay(int notifyInitialDelay) { this.notifyInitialDelay = notifyInitialDelay; }
    @Override public boolean[] getSelectableWeekdaysBitfield() { return selectableWeekdaysBitfield; }
    public void setSelectableWeekdaysBitfield(boolean[] bitfield) { this.selectableWeekdaysBitfield = bitfield; }
    @Override public LocalDate getTimetableBegin() { return timetableBegin; }
    public void setTimetableBegin(LocalDate timetableBegin) { this.timetableBegin = timetableBegin; }
    public LocalDate getTimetableEnd() { return timetableEnd; }
    public void setTimetableEnd(LocalDate timetableEnd) { this.timetableEnd = timetableEnd; }
    @Override public LocalDate getAboStartDate() { return aboStartDate; }
    public void setAboStartDate(LocalDate aboStartDate) { this.aboStartDate = aboStartDate; }

    /** A subscription repeats when at least one weekday is selected; else it is for one day. */
    public boolean isRepetitionSet() {
        // For example, {false, false, true, false, false, false, false} returns true at the third
        // entry. All false, or an empty array, gives false, and a null array set through
        // setSelectedWeekdays throws NullPointerException.
        for (boolean day : selectedWeekdays) {
            if (day) return true;
        }
        return false;
    }

    /** Adds the flags of a comma-separated list (the server's form) to the monitor flags; an empty list adds none. */
    public void addMonitorFlags(String flags) {
        // A new list is built instead of changing the old one, so a list that getMonitorFlags
        // handed out earlier stays as it was.
        List<String> all = monitorFlags == null ? new ArrayList<>() : new ArrayList<>(monitorFlags);
        // For example, flags ["A"] and "A,B,,C" give ["A", "B", "C"], because the empty piece and
        // the repeated "A" are skipped. An empty string splits into one empty piece, so a null
        // list becomes empty rather than staying null; a null string throws.
        for (String flag : flags.split(",")) {
            if (!flag.isEmpty() && !all.contains(flag)) all.add(flag);
        }
        monitorFlags = all;
    }

    @Override
    public String toString() {
        // Uses the runtime subclass's simple name and Arrays.toString, giving for example
        // weekdays=[true, false, false, false, false, false, false].
        return getClass().getSimpleName() + "(id=" + id + ", status=" + status + ", weekdays=" + Arrays.toString(selectedWeekdays) + ")";
    }
}

/*
 * A mutable holder for the leave alarm's switch and its minutes; they start as false and 0.
 * ReminderStore reads both when scheduling and ignores the minutes while the switch is off.
 */
package talnolor;

/** A reminder's leave alarm: whether it is on and how many minutes before leaving it rings. */
public class PushReminder {
    private boolean leaveReminderEnabled;
    private int leaveReminderMinutes;

    public boolean isLeaveReminderEnabled() {
        return leaveReminderEnabled;
    }

    public void setLeaveReminderEnabled(boolean leaveReminderEnabled) {
        this.leaveReminderEnabled = leaveReminderEnabled;
    }

    public int getLeaveReminderMinutes() {
        return leaveReminderMinutes;
    }

    public void setLeaveReminderMinutes(int leaveReminderMinutes) {
        this.leaveReminderMinutes = leaveReminderMinutes;
    }
}

/*
 * Applies the leave-reminder time picked in a dialog: the clicked index selects a minute value
 * from a resource array, which is written to the view model and, when one exists, to the current
 * reminder.
 */
package talnolor;

import android.content.DialogInterface;

import de.talnolor.android.R;

public final class ReminderTimeClickListener implements DialogInterface.OnClickListener {
    public final ReminderSettingsScreen owner;

    public ReminderTimeClickListener(ReminderSettingsScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final ReminderViewModel settings = owner.viewModel;
        // The dialog's item order must match this array, since which indexes it directly.
        final int minutesLeave = owner.getResources().getIntArray(R.array.haf_push_reminder_time_leave_minutes)[which];
        settings.leaveMinutes.setValue(minutesLeave);
        final PushReminder reminder = settings.getReminder();
        if (reminder != null) {
            // Zero or fewer minutes turns the leave reminder off, but the value is still stored
            // below.
            reminder.setLeaveReminderEnabled(minutesLeave > 0);
        }
        final PushReminder reminderType = settings.getReminder();
        if (reminderType != null) {
            reminderType.setLeaveReminderMinutes(minutesLeave);
        }
    }
}

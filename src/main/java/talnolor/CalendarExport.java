/*
 * Starts the system calendar's insert screen, filled in from either a connection or a single
 * location with an optional date-time, and shows a toast when no app takes the request. The
 * constructors hand their data to Exporter, and export reads the inherited connection, title,
 * description, targetLocation and targetDateTime fields. A connection wins over a target location,
 * and with neither set export does nothing. Local times become epoch milliseconds through the
 * device's current default time zone.
 */
package talnolor;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.text.TextUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.utils.IntentUtils;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.UiUtils;

import kotlinx.datetime.DateTimeUnit;
import kotlinx.datetime.Instant;
import kotlinx.datetime.InstantKt;
import kotlinx.datetime.LocalDateTime;
import kotlinx.datetime.TimeZone;
import kotlinx.datetime.TimeZoneKt;

public final class CalendarExport extends Exporter {

    /**
     * opens the app to insert an event
     */
    public static void insertCalendarEvent(Context context, long startMs, long endMs, String title, String details, String location) {

        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.DESCRIPTION, details)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, location);

        // Zero or negative times are left out so the calendar app picks its own; export passes 0
        // for a location's end, and for its start when no date-time is set.
        if (startMs > 0)
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMs);
        if (endMs > 0)
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMs);

        // A failure toast is shown only when the helper reports that the intent could not be
        // started.
        if (!IntentUtils.startActivityIfAvailable(context, intent))
            UiUtils.showToast(context, context.getString(R.string.haf_export_failed), 1);
    }

    public CalendarExport(de.talnolor.model.Connection connection) {
        super(connection);
    }

    public CalendarExport(de.talnolor.model.Location location, LocalDateTime dateTime) {
        super(location, dateTime);
    }

    @Override
    public ExportType getType() {
        return ExportType.CALENDAR;
    }

    @Override
    public void export(Context context) {
        if (connection != null) {
            de.talnolor.model.Connection conn = (de.talnolor.model.Connection) connection;
            String title = (String) this.title;
            String details = (String) description;
            String location = conn.getDeparture().getLocation().getName();
            // The departure date and the departure stop's time are joined into one local date-time
            // before the zone is applied.
            LocalDateTime departure = LocalDateTimeValues.of(conn.getDepartureDate(), conn.getDeparture().getTime());
            Instant startDateTime = TimeZoneKt.toInstant(departure, TimeZone.Companion.currentSystemDefault());
            // A missing duration gives a zero-length event; otherwise the duration is added in
            // minutes, e.g. a 09:15 start with duration 45 ends at 10:00.
            Instant endDateTime = conn.getDuration() == null ? startDateTime : InstantKt.plus(startDateTime, conn.getDuration(), DateTimeUnit.Companion.getMINUTE());

            // With this flag on (default off), the formatted platform is appended as name + ", " +
            // platform text; an empty platform string leaves the name as it was.
            if (MainConfig.instance.getBoolean("CALENDAR_EXPORT_DEP_LOCATION_WITH_PLATFORM", false)) {
                String platform = StringUtils.formatPlatform(context, StopUtils.getPlatform(conn.getDeparture()), R.string.haf_descr_platform);
                if (!TextUtils.isEmpty(platform)) {
                    location += ", " + platform;
                }
            }

            long startDateTimeInMs = startDateTime.toEpochMilliseconds();
            long endDateTimeInMs = endDateTime.toEpochMilliseconds();
            insertCalendarEvent(context, startDateTimeInMs, endDateTimeInMs, title, details, location);
        } else if (targetLocation != null) {
            long startMs = 0;
            if (targetDateTime != null) {
                startMs = TimeZoneKt.toInstant((LocalDateTime) targetDateTime, TimeZone.Companion.currentSystemDefault()).toEpochMilliseconds();
            }
            insertCalendarEvent(context, startMs, 0, (String) title, (String) description, ((de.talnolor.model.Location) targetLocation).getName());
        }
    }
}

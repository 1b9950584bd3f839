/*
 * A slider model whose items are whole calendar days. getDayAt offsets a base day by an index,
 * buildDay turns that day into a titled range from midnight to its last millisecond, and
 * createDayView supplies the view for each item.
 */
package talnolor;

import android.content.Context;

import de.rendavia.mticket.view.dateslider.timeview.DayTimeLayoutView;

import java.util.Calendar;

public final class DaySliderModel extends TimeSliderModel {

    public final String dateFormat;

    public DaySliderModel() {
        super(150, 5);
        dateFormat = "%td %ta";
    }

    @Override
    public final TimeRange getDayAt(int index, long dayInMillis) {
        // The shared calendar field is moved in place, so calls must not overlap. Example: index
        // -1 from any time on the 10th gives the range for the 9th.
        Calendar calendar = this.calendar;
        calendar.setTimeInMillis(dayInMillis);
        calendar.add(Calendar.DATE, index);
        return buildDay(calendar);
    }

    @Override
    public final TimeView createDayView(Context context, boolean selected) {
        return new DayTimeLayoutView(context, selected, 30, 8, 0.8F);
    }

    @Override
    public final TimeRange buildDay(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.set(year, month, day, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long from = calendar.getTimeInMillis();

        // Example: any time on the 9th gives from at 00:00:00.000 and to at 23:59:59.999 of the
        // 9th, both in the calendar's time zone.
        calendar.set(year, month, day, 23, 59, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        long to = calendar.getTimeInMillis();

        // The calendar is passed twice because %td and %ta each consume one argument: the
        // two-digit day of month, then the abbreviated weekday in the default format locale, such
        // as "09 Tue".
        String title = String.format(dateFormat, calendar, calendar);
        return new TimeRange(title, from, to);
    }
}

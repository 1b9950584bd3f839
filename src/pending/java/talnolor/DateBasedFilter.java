/*
 * Base rule that filters by date. It parses the context's value, then hands the parsed date to the
 * subclass's matchesDate. Values that are missing or that fit neither format pass the filter.
 */
package talnolor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class DateBasedFilter extends Rule {
    /**
     * The two formats are shared static SimpleDateFormat instances, which are not thread-safe, so
     * matches must not run on several threads at once.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    public final Date date;

    public DateBasedFilter(RuleContext ruleContext, String str, Date date2) {
        super(ruleContext, str);
        this.date = date2;
    }

    public abstract boolean isActive();

    public abstract boolean isExpired();

    public abstract boolean matchesDate(Date date2);

    // accepts date-time values as well as plain dates
    @Override
    public final boolean matches(RuleContext ruleContext, boolean z) {
        String value = ruleContext.getValue(z);
        if (value != null) {
            Date date2 = null;
            try {
                // A value with both date and time parses here. A value missing only the seconds
                // fails here but parses with the date-only format, which ignores trailing text, so
                // its time is dropped.
                date2 = DATE_TIME_FORMAT.parse(value);
            } catch (ParseException unused) {
                try {
                    date2 = DATE_FORMAT.parse(value);
                } catch (ParseException unused2) {
                }
            }
            if (date2 != null) {
                return matchesDate(date2);
            }
        }
        // Null or unparseable values match, so this rule never excludes them.
        return true;
    }
}

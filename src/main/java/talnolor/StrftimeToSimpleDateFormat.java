/*
 * Turns a format string built from Java Formatter date conversions such as %tY into a
 * SimpleDateFormat pattern by plain text replacement, then builds the formatter for the given
 * locale. Text outside the conversions is passed through unquoted, so SimpleDateFormat reads any
 * letters in it as pattern letters.
 */
package talnolor;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class StrftimeToSimpleDateFormat {
    /**
     * Maps each conversion to its pattern. %tC and %tN map to empty text, so they are simply
     * removed from the pattern.
     */
    public static final Map<String, String> PATTERNS;

    static {
        HashMap hashMap = new HashMap();
        hashMap.put("%tA", "EEEE");
        hashMap.put("%ta", "EEE");
        hashMap.put("%tB", "MMMM");
        hashMap.put("%tb", "MMM");
        hashMap.put("%th", "MMM");
        hashMap.put("%tC", "");
        hashMap.put("%td", "dd");
        hashMap.put("%te", "d");
        hashMap.put("%tD", "MM/dd/yy");
        hashMap.put("%tF", "yyyy-MM-dd");
        hashMap.put("%tj", "DDD");
        hashMap.put("%tm", "MM");
        hashMap.put("%tw", "u");
        hashMap.put("%tY", "yyyy");
        hashMap.put("%ty", "yy");
        hashMap.put("%tH", "HH");
        hashMap.put("%tI", "hh");
        hashMap.put("%tk", "H");
        hashMap.put("%tl", "h");
        hashMap.put("%tM", "mm");
        hashMap.put("%tS", "ss");
        hashMap.put("%tL", "SSS");
        hashMap.put("%tN", "");
        hashMap.put("%tp", "a");
        hashMap.put("%Tp", "a");
        hashMap.put("%tz", "Z");
        hashMap.put("%tZ", "z");
        hashMap.put("%tR", "HH:mm");
        hashMap.put("%tT", "HH:mm:ss");
        hashMap.put("%tr", "hh:mm:ss a");
        PATTERNS = Collections.unmodifiableMap(hashMap);
    }

    public static SimpleDateFormat createFormat(String str, Locale locale) {
        String str2 = str;
        // replaceAll treats each key as a regular expression, and no key contains a metacharacter.
        // No key is a substring of another, so the iteration order does not matter. Example:
        // "%tY-%tm-%td" becomes "yyyy-MM-dd".
        for (String str3 : PATTERNS.keySet()) {
            if (str.contains(str3)) {
                str2 = str2.replaceAll(str3, PATTERNS.get(str3));
            }
        }
        return new SimpleDateFormat(str2, locale);
    }
}

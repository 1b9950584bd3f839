/*
 * JSON adapter that reads and writes java.sql.Date values as text in the "MMM d, yyyy" pattern.
 * Month names follow the default locale, since no Locale is given. Both methods are synchronized,
 * which keeps the one shared SimpleDateFormat, a class that is not thread-safe, to one thread at a
 * time.
 */
package talnolor;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class DateTypeAdapter extends JsonTypeAdapter {
	public static final DateAdapterFactory FACTORY = new DateAdapterFactory();

	public final SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy");

	public DateTypeAdapter() {
	}

	@Override
	public final synchronized Object read(JsonReader json) {
		// 9 marks a null token
		if (json.peek() == 9) {
			json.nextNull();
			return null;
		}
		try {
			return new Date(formatter.parse(json.nextString()).getTime());
		} catch (ParseException e) {
			// Text that does not match the pattern surfaces as JsonParseFailure wrapping the
			// ParseException.
			throw new JsonParseFailure(e);
		}
	}

	@Override
	public final synchronized void write(JsonWriter out, Object value) {
		Date date = (Date) value;
		// A null date is written as a JSON null value.
		out.value(date == null ? null : formatter.format(date));
	}
}

/*
 * Builds an error-level GELF entry: the constructor sets the message code and short message, then
 * adds level, package name and device parameters; setTimestamp passes an Instant on as a
 * millisecond Date, and setFullMessage adds the long text as one more parameter.
 */
package talnolor;

import android.content.Context;

import java.time.Instant;
import java.util.Date;

/**
 * A GELF message for the backend's log: its level and short message, with its full message and
 * further fields as parameters.
 */
public class LogMessage extends GelfMessage {
    public enum Level {
        LEVEL_ERROR
    }

    public LogMessage(Level level, String shortMessage, Context context) {
        super();
        setGelfMessageCode();
        setMessage(shortMessage);
        addParam(new LogParam("level", level.name()));
        addParam(new LogParam("app", context.getPackageName()));
        addDeviceParams();
    }

    public final void setTimestamp(Instant time) {
        setDate(new Date(time.toEpochMilli()));
    }

    public final void setFullMessage(String fullMessage) {
        addParam(new LogParam("full_message", fullMessage));
    }
}

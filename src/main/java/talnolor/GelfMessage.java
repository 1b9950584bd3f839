/*
 * Builds a log record with a formatted timestamp, a message code, a text message, a list of
 * LogParam entries and the originating host. Constructors take the date either from the current
 * time or from a caller string. They then append any caller params, followed by device details
 * from Build and DeviceInfo. Equality and hashing use host, code, message and params.
 */
package talnolor;

import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class GelfMessage {
    public static final transient SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private String date;
    private String message_code;
    private String message;
    private List<LogParam> params = new ArrayList<>();
    /**
     * Marked transient, so Java and default Gson serialization skip it, yet equals and hashCode
     * compare it.
     */
    public transient String originHost;

    public GelfMessage() {
        setDate(new Date());
        originHost = AppSession.getInstance().getHost();
    }

    /**
     * Both message constructors call this, so five device entries always follow the
     * caller-supplied params.
     */
    public final void addDeviceParams() {
        List<LogParam> params = this.params;
        String str = Build.MANUFACTURER;
        params.add(new LogParam("device", str + " " + DeviceInfo.getModel()));
        this.params.add(new LogParam("device_manufacturer", str));
        this.params.add(new LogParam("device_model", DeviceInfo.getModel()));
        this.params.add(new LogParam("device_os", "Android " + Build.VERSION.RELEASE + " (SDK: " + Build.VERSION.SDK_INT + ")"));
        this.params.add(new LogParam("device_os_build", Build.DISPLAY));
    }

    public final void addParam(LogParam param) {
        this.params.add(param);
    }

    public final String getDate() {
        return this.date;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getMessageCode() {
        return this.message_code;
    }

    public final List<LogParam> getParams() {
        return this.params;
    }

    public final void setDate(Date date) {
        this.date = DATE_FORMAT.format(date);
    }

    public final void setGelfMessageCode() {
        this.message_code = "gelf";
    }

    public final void setMessage(String str) {
        // A message of 1,500,000 chars keeps its first 1,000,000. A null str throws
        // NullPointerException on length().
        if (str.length() > 1000000) {
            str = str.substring(0, 1000000);
        }
        this.message = str;
    }

    public GelfMessage(String str, String str2, LogParam param) {
        this();
        this.message_code = str;
        setMessage(str2);
        addParam(param);
        addDeviceParams();
    }

    /**
     * Unlike the other constructors, this one does not call this(), so originHost stays null. The
     * date is set only from str.
     */
    public GelfMessage(String str, String str2, String str3, Collection<LogParam> params) {
        try {
            // parse needs only the start of str to match the pattern, and str is stored unchanged.
            // On ParseException the error is logged and date stays null.
            DATE_FORMAT.parse(str);
            this.date = str;
        } catch (ParseException e) {
            ErrorLogger.log(getClass().getSimpleName(), e.getClass() + ": " + e.getMessage());
        }
        this.message_code = str2;
        setMessage(str3);
        this.params.addAll(params);
        addDeviceParams();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        GelfMessage gelfMessage = (GelfMessage) obj;
        // The date is left out, so two messages that differ only in timestamp are equal.
        return Objects.equals(this.originHost, gelfMessage.originHost) && Objects.equals(this.message_code, gelfMessage.message_code) && Objects.equals(this.message, gelfMessage.message) && Objects.equals(this.params, gelfMessage.params);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.originHost, this.message_code, this.message, this.params);
    }
}

/*
 * A log record that waits for upload. Both constructors set up the backend before taking its
 * current key, and store the parameters as a JSON string. toGelfMessage parses that string back
 * into a list. errorCount and nextAttemptTime change only through their setters.
 */
package de.rendavia.mticket.model.log;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import talnolor.GelfMessage;
import talnolor.LogParam;

/**
 * A row of the log that waits for its upload: its code, message, time and parameters, and how
 * often and until when its upload failed.
 */
public class LogEntry extends BaseLogEntry {
    public enum Type {
        INFO, WARNING, ERROR
    }

    /**
     * Boxed, so the id is null when none was set.
     */
    @SerializedName("_id")
    private Long id;
    @SerializedName("backend_key")
    private String backendKey;
    @SerializedName("message_code")
    private String messageCode;
    private String date;
    /** The parameters' JSON. */
    private String params;
    @SerializedName("errorcount")
    private int errorCount;
    @SerializedName("retrydate")
    private long nextAttemptTime;

    public LogEntry(Type type, String messageCode, Context context) {
        BackendManager.initialize(context);
        this.backendKey = BackendManager.getInstance().getKey();
        this.messageCode = messageCode;
        this.date = GelfMessage.DATE_FORMAT.format(new Date());
        // The type is not a field of its own. It is stored as a one-element parameter list;
        // Type.ERROR becomes a LogParam named "type" with the value "ERROR".
        this.params = GsonHolder.getGson().toJson(Collections.singletonList(new LogParam("type", type.name())));
    }

    /**
     * The entry of a GELF message: its code, message, date and parameters.
     */
    public LogEntry(GelfMessage message, Context context) {
        BackendManager.initialize(context);
        this.backendKey = BackendManager.getInstance().getKey();
        this.messageCode = message.getMessageCode();
        // Date and parameters are taken as the message carries them; the message text goes to the
        // base class.
        this.date = message.getDate();
        this.params = GsonHolder.getGson().toJson(message.getParams());
        setMessage(message.getMessage());
    }

    public Long getId() {
        return id;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public long getNextAttemptTime() {
        return nextAttemptTime;
    }

    public void setNextAttemptTime(long nextAttemptTime) {
        this.nextAttemptTime = nextAttemptTime;
    }

    /**
     * The entry as the backend's log takes it.
     */
    public GelfMessage toGelfMessage() {
        // The anonymous TypeToken keeps the generic element type, so Gson builds LogParam objects
        // rather than maps.
        List<LogParam> list = GsonHolder.getGson().fromJson(params, new TypeToken<List<LogParam>>() { }.getType());
        return new GelfMessage(date, messageCode, getMessage(), list);
    }
}

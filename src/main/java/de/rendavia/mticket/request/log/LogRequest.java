/*
 * Turns each log entry into a GelfMessage and posts them as one JSON array to the backend's log
 * URL, without the session cookie. It then wraps the resulting status, together with the same
 * entries, in a LogResponse.
 */
package de.rendavia.mticket.request.log;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.exception.HttpStatusException;
import de.rendavia.mticket.exception.RequestException;
import de.rendavia.mticket.exception.SilentException;
import de.rendavia.mticket.model.log.LogEntry;
import de.rendavia.mticket.model.log.LogResponse;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.request.RequestCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import talnolor.GelfMessage;

/**
 * Uploads log entries to the backend's log as GELF messages; the answer's status comes back with
 * the entries, whatever it is.
 */
public class LogRequest extends RequestCallback<LogResponse> {
    private final List<LogEntry> logs;

    private LogRequest(Context context, List<LogEntry> logs) {
        super(context);
        this.logs = logs;
    }

    /**
     * This is the only way to build a LogRequest; the list is kept as given and is not copied.
     */
    public static LogRequest create(Context context, List<LogEntry> logs) {
        return new LogRequest(context, logs);
    }

    @Override
    public LogResponse execute() throws HttpStatusException, RequestException, IOException, SilentException {
        List<GelfMessage> messages = new ArrayList<>();
        for (LogEntry entry : logs) {
            messages.add(entry.toGelfMessage());
        }
        HttpResponseStatus status;
        try {
            request(BackendManager.getActiveBackend().getLogUrl(), GsonHolder.getGson().toJson(messages), false);
            // request set the HttpResponse just before returning, so this is the OK status of this
            // upload.
            status = getHttpResponse().getStatus();
        } catch (HttpStatusException e) {
            // A refused upload is not an error here: its status is returned just like a success,
            // and the caller decides what to do with the entries. Network failures still throw.
            status = e.getHttpResponseStatus();
        }
        return new LogResponse(status, logs);
    }
}

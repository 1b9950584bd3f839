/*
 * Pairs an upload's HTTP status with the entries that were sent, so the caller knows which entries
 * the status applies to.
 */
package de.rendavia.mticket.model.log;

import de.rendavia.mticket.request.HttpResponseStatus;

import java.util.List;

/**
 * The backend's answer to an upload of log entries, with the entries sent.
 */
public class LogResponse {
    private final HttpResponseStatus httpResponseStatus;
    /**
     * The list is stored as given, not copied.
     */
    private final List<LogEntry> logEntries;

    public LogResponse(HttpResponseStatus httpResponseStatus, List<LogEntry> logEntries) {
        this.httpResponseStatus = httpResponseStatus;
        this.logEntries = logEntries;
    }

    public HttpResponseStatus getHttpResponseStatus() {
        return httpResponseStatus;
    }

    public List<LogEntry> getLogEntries() {
        return logEntries;
    }
}

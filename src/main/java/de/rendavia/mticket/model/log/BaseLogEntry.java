/*
 * Base for log entries, holding the free-text message that subclasses fill.
 */
package de.rendavia.mticket.model.log;

/**
 * A message for the backend's log.
 */
public abstract class BaseLogEntry {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

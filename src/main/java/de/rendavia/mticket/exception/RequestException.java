/*
 * Checked exception that keeps both a message and the underlying cause of a failed request.
 */
package de.rendavia.mticket.exception;

/**
 * A request could not be made or its answer not be read.
 */
public class RequestException extends Exception {
    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Checked exception that carries only a message and never a cause.
 */
package de.rendavia.mticket.exception;

/**
 * A failure that is expected and not logged, such as a request without a session.
 */
public class SilentException extends Exception {
    public SilentException(String message) {
        super(message);
    }
}

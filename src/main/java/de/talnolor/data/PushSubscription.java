/*
 * Exposes only the status, which PushAbo implements from its own field.
 */
package de.talnolor.data;

/** A push subscription as its status shows: the state that the server gave it. */
public interface PushSubscription {
    PushAbo.Status getStatus();
}

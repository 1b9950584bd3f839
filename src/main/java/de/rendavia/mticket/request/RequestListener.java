/*
 * Callback for request failures; BaseRequest calls it on the main thread unless the request was
 * cancelled.
 */
package de.rendavia.mticket.request;

/**
 * Is told when a request that it started fails.
 */
public interface RequestListener {
    void onRequestError(Exception e);
}

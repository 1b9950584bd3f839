/*
 * Carries the HttpResponseStatus of a failed request, with the status's toString as the exception
 * message.
 */
package de.rendavia.mticket.exception;

import de.rendavia.mticket.request.HttpResponseStatus;

/**
 * The backend answered with a status other than OK.
 */
public class HttpStatusException extends Exception {
    private final HttpResponseStatus httpResponseStatus;

    public HttpStatusException(HttpResponseStatus httpResponseStatus) {
        // The message comes from the status's toString, so a null status throws here before the
        // field is set.
        super(httpResponseStatus.toString());
        this.httpResponseStatus = httpResponseStatus;
    }

    public HttpResponseStatus getHttpResponseStatus() {
        return httpResponseStatus;
    }
}

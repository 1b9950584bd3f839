/*
 * Pairs a status with a body; RequestCallback.request builds one for every answer it reads, OK or
 * not, before it decides whether to throw.
 */
package de.rendavia.mticket.request;

/**
 * A backend's answer: its status and its body.
 */
public class HttpResponse {
    private final HttpResponseStatus status;
    private final String body;

    public HttpResponse(HttpResponseStatus status, String body) {
        this.status = status;
        this.body = body;
    }

    public HttpResponseStatus getStatus() {
        return status;
    }

    public String getBody() {
        return body;
    }
}

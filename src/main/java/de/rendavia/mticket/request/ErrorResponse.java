/*
 * Maps a request's exception to an HttpResponseStatus. An HttpStatusException keeps the backend's
 * own status; any other exception becomes a network code or the unknown code, with the exception
 * attached.
 */
package de.rendavia.mticket.request;

import de.rendavia.mticket.exception.HttpStatusException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * The status that a failed request stands for: the backend's, or one of the network codes.
 */
public class ErrorResponse {
    private final HttpResponseStatus httpResponseStatus;

    public ErrorResponse(Exception e) {
        if (e instanceof HttpStatusException) {
            httpResponseStatus = ((HttpStatusException) e).getHttpResponseStatus();
            // Returning here skips setException, so a backend status carries no exception.
            return;
        }
        int code = HttpResponseStatus.UNKNOWN_ERROR;
        if (e instanceof SocketTimeoutException) {
            code = HttpResponseStatus.NETWORK_SOCKET_TIMEOUT;
        } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
            // A failed name lookup and a refused connection both count as unreachable; every other
            // exception, including other IOExceptions, stays UNKNOWN_ERROR.
            code = HttpResponseStatus.NETWORK_UNREACHABLE;
        }
        httpResponseStatus = new HttpResponseStatus(code);
        httpResponseStatus.setException(e);
    }

    public HttpResponseStatus getHttpResponseStatus() {
        return httpResponseStatus;
    }
}

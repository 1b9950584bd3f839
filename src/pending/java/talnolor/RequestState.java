/*
 * Mutable holder for a response, a done flag and a retry count.
 */
package talnolor;

public final class RequestState {

    public RequestClient.Response response;
    public boolean done;

    public int retryCount;
}

/*
 * Subclass of BaseHttpRequest that adds nothing: its one constructor passes all ten arguments
 * unchanged to the superclass.
 */
package talnolor;

public final class CachedRequest extends BaseHttpRequest {
    public CachedRequest(HttpClient httpClient, String str, String str2, RequestHeaders requestHeaders, Object obj, HttpClient.HttpListener httpListener, boolean z, boolean z2, RequestConfig requestConfig, ResponseHandler responseHandler) {
        super(httpClient, str, str2, requestHeaders, obj, httpListener, z, z2, requestConfig, responseHandler);
    }
}

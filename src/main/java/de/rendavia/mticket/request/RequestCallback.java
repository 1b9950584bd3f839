/*
 * Base of every backend call: a subclass may add headers, and its execute then calls request or
 * get. These open an HttpURLConnection, send the optional JSON body, read the answer and keep it
 * as the last HttpResponse. Any answer other than OK is kept too, then thrown as an
 * HttpStatusException with the body as server message. The connection is disconnected in every
 * case.
 */
package de.rendavia.mticket.request;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.exception.HttpStatusException;
import de.rendavia.mticket.exception.RequestException;
import de.rendavia.mticket.exception.SilentException;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PrefsUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request to the shop's backend, made by execute(), which gives its result. A session request
 * carries the session's "shop" cookie; an answer other than OK throws HttpStatusException.
 */
public abstract class RequestCallback<T> {
    protected final Context context;
    /** Further headers of the request. */
    protected final Map<String, String> headers = new HashMap<>();
    /**
     * Set by every request call, also for a non-OK answer, so after an HttpStatusException it
     * still holds that answer; it is null before the first call.
     */
    private HttpResponse httpResponse;

    protected RequestCallback(Context context) {
        // Only the application context is kept, so a request held by a background task never holds
        // an activity.
        this.context = context.getApplicationContext();
    }

    public abstract T execute() throws HttpStatusException, RequestException, IOException, SilentException;

    public HttpResponse getHttpResponse() {
        return httpResponse;
    }

    /**
     * Sends the request (a body makes it a POST of JSON) and returns the answer's body.
     */
    protected String request(URL url, String jsonBody, boolean withSession) throws HttpStatusException, IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestProperty("User-Agent", BackendManager.getActiveBackend().buildUserAgent(context));
            connection.setRequestProperty("Accept", "application/json");
            String session = PrefsUtil.getString(context, MobileShopPrefKey.SESSION_ID, null);
            // The cookie needs both the flag and a stored session; a session request without a
            // stored session ID goes out without it.
            if (withSession && session != null) {
                connection.setRequestProperty("Cookie", "shop=" + session);
            }
            // These are applied after the fixed headers, so an extra header with the same name
            // replaces User-Agent, Accept or Cookie. Content-Type below is set later and wins over
            // them.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (jsonBody != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            HttpResponseStatus status = new HttpResponseStatus(connection);
            // A status of 400 or more has its body on the error stream, which may be null; in that
            // case the body is empty.
            InputStream in = status.getStatusCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = in == null ? "" : read(in);
            httpResponse = new HttpResponse(status, body);
            // Only OK counts as success, so any other code under 400 (a 204, for example) also
            // throws, after its body is read.
            if (status.getStatusCode() != HttpResponseStatus.OK) {
                status.setServerMessage(body);
                throw new HttpStatusException(status);
            }
            return body;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Gets the JSON at the URL as the type.
     */
    protected <R> R get(URL url, Type type, boolean withSession) throws HttpStatusException, IOException {
        // With no body, HttpURLConnection keeps its default GET; Gson then reads the body as the
        // given type.
        return GsonHolder.getGson().fromJson(request(url, null, withSession), type);
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads until end of stream, then decodes the whole answer as UTF-8 at once, so a
            // multibyte character split across buffers stays intact.
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}

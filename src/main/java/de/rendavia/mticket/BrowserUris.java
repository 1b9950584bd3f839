/*
 * Both values are set once. getParams returns the same JsonObject the object holds, so changes
 * made through it show in every later call.
 */
package de.rendavia.mticket;

import com.google.gson.JsonObject;

/**
 * A page of the backend that the browser opens: its URL and the parameters that TickeosActivity
 * fills in (the return link, the session).
 */
public class BrowserUris {
    private final String url;
    private final JsonObject params;

    public BrowserUris(String url, JsonObject params) {
        this.url = url;
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public JsonObject getParams() {
        return params;
    }
}

/*
 * Sets each cookie of the browser data on the shared cookie manager for the page's URL, so the
 * page loads with them.
 */
package de.rendavia.mticket.browser;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import talnolor.CookieStore;

/**
 * Readies the browser for a provider's page: the redirect's browser data names the page's "url"
 * and the "cookies" (name to value) that it needs.
 */
public final class BrowserHelper {
    private BrowserHelper() {
    }

    public static void prepare(Context context, JsonObject browserData) {
        JsonObject cookies = browserData.getAsJsonObject("cookies");
        // Without a cookies object or a url, nothing is set.
        if (cookies == null || !browserData.has("url")) {
            return;
        }
        String url = browserData.get("url").getAsString();
        for (Map.Entry<String, JsonElement> cookie : cookies.entrySet()) {
            // Each cookie becomes a "name=value" string; for example, name sid with value 42 gives
            // "sid=42".
            CookieStore.getInstance(context).getCookieManager().setCookie(url, cookie.getKey() + "=" + cookie.getValue().getAsString());
        }
    }
}

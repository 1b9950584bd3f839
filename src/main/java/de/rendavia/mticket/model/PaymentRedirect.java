/*
 * Gson model of a payment redirect as the backend sends it. The fields are filled from JSON and
 * only read afterwards; there are no setters.
 */
package de.rendavia.mticket.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * A payment provider's page that the customer must visit: in the browser ("browser") or in the
 * app's own web view (any other type), with the HTTP method, post data and URL parameters to send
 * (see TickeosActivity.buildBrowserUri), and the cookies that the browser needs (browser data).
 */
public class PaymentRedirect {
    private String type;
    private String url;
    private String method;
    /**
     * Underscored JSON names are mapped through SerializedName.
     */
    @SerializedName("post_data")
    private String postData;
    /**
     * Kept as raw JSON objects, so their keys are not fixed by this class.
     */
    private JsonObject params;
    @SerializedName("browser_data")
    private JsonObject browserData;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public String getPostData() {
        return postData;
    }

    public JsonObject getParams() {
        return params;
    }

    public JsonObject getBrowserData() {
        return browserData;
    }
}

/*
 * Posts the TicketRequest as JSON, with the session cookie, to the active backend's ticket URL and
 * reads the answer into a Template. For an anonymous ticket the constructor adds the device ID
 * under the anonymous header. The flag therefore counts as it was when the request was built.
 */
package de.rendavia.mticket.request.ticket;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.device.DeviceIdProvider;
import de.rendavia.mticket.exception.HttpStatusException;
import de.rendavia.mticket.request.RequestCallback;

import java.io.IOException;

import talnolor.HttpClientProvider;
import talnolor.TicketRequest;

/**
 * Fetches one ticket's template from the backend: what the ticket's screen shows, and its barcode.
 * An anonymous ticket is asked for as the device's anonymous customer.
 */
public class TicketTemplateRequest extends RequestCallback<TicketTemplateRequest.Template> {
    private final TicketRequest ticket;

    public TicketTemplateRequest(Context context, TicketRequest ticket) {
        super(context);
        this.ticket = ticket;
        if (ticket.anonymous) {
            headers.put(HttpClientProvider.ANONYMOUS_HEADER, DeviceIdProvider.getDeviceId(context));
        }
    }

    @Override
    public Template execute() throws HttpStatusException, IOException {
        String body = request(BackendManager.getActiveBackend().getTicketUrl(), GsonHolder.getGson().toJson(ticket), true);
        // Fields missing from the answer stay null; TicketDownloadWorker saves the entitlement
        // only when it is present.
        return GsonHolder.getGson().fromJson(body, Template.class);
    }

    /**
     * A ticket's template and the content of its Aztec barcode; an external entitlement's too.
     */
    public static final class Template {
        /**
         * Public fields, which Gson fills by name or by their SerializedName.
         */
        public String template;
        @SerializedName("aztec_content")
        public String aztecContent;
        /** An external entitlement's metadata and content, for the entitlement database. */
        public com.google.gson.JsonObject entitlement;
        @SerializedName("entitlement_content")
        public String entitlementContent;
    }
}

/*
 * GETs the active backend's messages URL, adding the shop cookie when a session is stored, and
 * reads the JSON as a MessagesResponse. The URL is looked up at execute time, so it follows the
 * backend that is active then.
 */
package de.rendavia.mticket.request.manifest;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.exception.HttpStatusException;
import de.rendavia.mticket.model.manifest.MessagesResponse;
import de.rendavia.mticket.request.RequestCallback;

import java.io.IOException;

/**
 * The backend's current messages.
 */
public class MessagesRequest extends RequestCallback<MessagesResponse> {
    public MessagesRequest(Context context) {
        super(context);
    }

    @Override
    public MessagesResponse execute() throws HttpStatusException, IOException {
        return get(BackendManager.getActiveBackend().getMessagesUrl(), MessagesResponse.class, true);
    }
}

/*
 * GETs the active backend's manifest URL, adding the shop cookie when a session is stored. Without
 * a stored session it sends what GuestManifestRequest sends. A non-OK answer throws
 * HttpStatusException.
 */
package de.rendavia.mticket.request.manifest;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.exception.HttpStatusException;
import de.rendavia.mticket.model.manifest.Manifest;
import de.rendavia.mticket.request.RequestCallback;

import java.io.IOException;

/**
 * The manifest for the session's customer.
 */
public class ManifestRequest extends RequestCallback<Manifest> {
    public ManifestRequest(Context context) {
        super(context);
    }

    @Override
    public Manifest execute() throws HttpStatusException, IOException {
        return get(BackendManager.getActiveBackend().getManifestUrl(), Manifest.class, true);
    }
}

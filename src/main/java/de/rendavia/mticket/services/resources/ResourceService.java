/*
 * Checks the manifest's resources against the files in ResourceListStore and queues one
 * ResourceWorker at the first missing file; the worker then walks the store's own list. No
 * resources, or all files present, queue nothing.
 */
package de.rendavia.mticket.services.resources;

import android.content.Context;

import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.manifest.Manifest;
import de.rendavia.mticket.model.manifest.Resource;
import de.rendavia.mticket.services.ShopWork;
import de.rendavia.mticket.storage.resource.ResourceListStore;

/**
 * Fetches the manifest's resources that the app does not have yet, with a ResourceWorker.
 */
public final class ResourceService {
    private ResourceService() {
    }

    public static void start(Context context, Backend backend, Manifest manifest) {
        if (manifest.getResources() == null) {
            return;
        }
        ResourceListStore store = new ResourceListStore(context, DatabaseProvider.getInstance(context));
        for (Resource resource : manifest.getResources()) {
            // Returning right after queueing means one call queues at most one worker, however
            // many files are missing.
            if (!store.getFile(resource).exists()) {
                ShopWork.enqueue(context, ResourceWorker.class);
                return;
            }
        }
    }
}

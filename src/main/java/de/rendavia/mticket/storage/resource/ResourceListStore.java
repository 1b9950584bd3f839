package de.rendavia.mticket.storage.resource;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.JsonObject;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.database.TableStore;
import de.rendavia.mticket.model.manifest.Resource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The resources that the manifest lists for the active backend (the resource table), and where the
 * app keeps their files.
 */
public class ResourceListStore extends TableStore<Resource> {
    private final Context context;

    public ResourceListStore(Context context, DatabaseProvider databaseProvider) {
        super(databaseProvider, "resource", new Enum<?>[0], "identifier", "hash", "mimetype", "size", "url");
        this.context = context.getApplicationContext();
    }

    private String backend() {
        return BackendManager.getInstance().getKey();
    }

    /**
     * Replaces the active backend's list; a null list leaves it empty.
     */
    public void replaceList(List<Resource> resources) {
        databaseProvider.getWritableDatabase().delete(table, "backend = ?", new String[] {backend()});
        insertAll(resources);
    }

    @Override
    protected ContentValues toValues(Resource resource) {
        ContentValues values = super.toValues(resource);
        values.put("backend", backend());
        return values;
    }

    public List<Resource> getResources() {
        List<Resource> resources = new ArrayList<>();
        for (JsonObject row : query("backend = ?", new String[] {backend()}, null)) {
            resources.add(GsonHolder.getGson().fromJson(row, Resource.class));
        }
        return resources;
    }

    /**
     * The file of a resource, named by its hash, so that a changed resource gets a new file.
     */
    public File getFile(Resource resource) {
        return new File(new File(context.getFilesDir(), "resources/" + backend()), resource.getHash());
    }
}

package de.rendavia.mticket.init;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.logo.LogoRegistry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Executors;

import talnolor.AppContext;

/**
 * Makes the shop ready in a process: its context, its backend and the work manager of its
 * background syncs.
 */
public final class AppInitializer {
    private AppInitializer() {
    }

    /**
     * The drawable of the app's resources with the name, null for none.
     */
    public static Drawable loadIcon(Context context, String name) {
        int id = name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    /**
     * The image at the URL as it was last downloaded (kept in the cache folder), null until then;
     * it is downloaded in the background, and LogoRegistry's listeners are told when its file is
     * there.
     */
    public static Drawable loadDrawable(Context context, String url) {
        File file = new File(context.getCacheDir(), "logo-" + Integer.toHexString(url.hashCode()));
        Drawable drawable = file.exists() ? Drawable.createFromPath(file.getPath()) : null;
        if (drawable == null) {
            Executors.newSingleThreadExecutor().execute(() -> {
                try (InputStream in = new URL(url).openStream()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    LogoRegistry.getInstance().notifyFileChanged(url, file);
                } catch (IOException e) {
                    LogCat.w("AppInitializer", "logo " + url + ": " + e);
                }
            });
        }
        return drawable;
    }

    public static void initialize(Context context) {
        AppContext.set(context);
        BackendManager.initialize(context);
        // what the work library's start-up provider does in an app whose manifest has it
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(context, new Configuration.Builder().build());
        }
    }
}

/*
 * Singleton that turns logo ids into drawables bundled with the app and passes downloaded-file
 * changes on to listeners. Lookups go through the context stored in AppContext, so that must be
 * set first.
 */
package de.rendavia.mticket.logo;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import de.rendavia.mticket.LogoCacheListener;
import de.rendavia.mticket.model.logo.LogoFile;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import talnolor.AppContext;

/**
 * The logos that ship with the app, by id (the drawable "payment_logo_ID"), and the listeners told
 * when a downloaded logo's file changes.
 */
public final class LogoRegistry {
    private static final LogoRegistry INSTANCE = new LogoRegistry();

    /**
     * Copy-on-write, so listeners may add or remove themselves while a notice is being sent.
     */
    private final List<LogoCacheListener> listeners = new CopyOnWriteArrayList<>();

    public static LogoRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * The shipped logo of the id, null when the app has none.
     */
    public Drawable getLogo(String logoId) {
        // The id "abc" looks up the drawable "payment_logo_abc"; getIdentifier gives 0 when there
        // is no such drawable.
        int id = AppContext.get().getResources().getIdentifier("payment_logo_" + logoId, "drawable", AppContext.get().getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(AppContext.get(), id);
    }

    public void addListener(LogoCacheListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LogoCacheListener listener) {
        listeners.remove(listener);
    }

    public void notifyFileChanged(String url, File file) {
        for (LogoCacheListener listener : listeners) {
            // Each listener gets its own LogoFile for the URL.
            listener.onLogoFileChanged(new LogoFile(url), file);
        }
    }
}

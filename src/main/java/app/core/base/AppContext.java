/*
 * Wraps one Android context and, when that context is the app's main activity, gives typed access
 * to that activity and to its intent dispatcher.
 */
package app.core.base;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.main.TalnolorApp;

/**
 * A context of the app together with its main activity, when the context is that activity.
 */
public class AppContext {
    private final Context context;

    public AppContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The main activity, or null when the context is another one.
     */
    public TalnolorApp getApp() {
        return context instanceof TalnolorApp ? (TalnolorApp) context : null;
    }

    /**
     * Returns the same object as getApp, so it is null whenever the context is not the main
     * activity.
     */
    public AppCompatActivity getActivity() {
        return getApp();
    }

    /**
     * Goes through getApp, so it needs the context to be the main activity.
     */
    public IntentDispatcher getIntentDispatcher() {
        return getApp().getIntentDispatcher();
    }
}

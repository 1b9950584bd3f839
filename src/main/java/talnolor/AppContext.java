/*
 * Holds the context statically. set stores the application context, not the one passed in, so no
 * activity is kept alive through it; set must run before get.
 */
package talnolor;

import android.content.Context;

/**
 * The application context, for code that runs without one at hand; set when the shop starts.
 */
public final class AppContext {
    private static Context context;

    private AppContext() {
    }

    public static void set(Context context) {
        AppContext.context = context.getApplicationContext();
    }

    /**
     * Null before the shop has started.
     */
    public static Context get() {
        return context;
    }
}

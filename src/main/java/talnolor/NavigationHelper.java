/*
 * Static helpers for starting the guided navigation of a connection: a preparation hook that does
 * nothing, a check whether a connection can be navigated, and a yes/no dialog whose answer goes to
 * a Kotlin callback.
 */
package talnolor;

/**
 * Helper of the guided navigation along a connection (see ConnectionDetailsScreen).
 */
public final class NavigationHelper {
    /**
     * No instances are made; only the static methods are used.
     */
    private NavigationHelper() {
    }

    /**
     * Readies the guided navigation before a link's screen is shown by the controller: the live
     * navigation keeps running behind the link's screen, so there is nothing to ready.
     */
    public static void prepare(FragmentController fragmentController) {
    }

    /** Whether the connection cannot be navigated live: without a context to follow it by. */
    public static boolean isUnsupported(de.talnolor.model.Connection connection) {
        return connection.getReconstructionContext() == null;
    }

    /**
     * Asks whether the navigation of another connection replaces the active one (replacing: it
     * does); the callback gets the answer.
     */
    public static void confirmNavigationStart(android.content.Context context, boolean replacing,
                                              kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> callback) {
        // Yes passes true and No passes false to the callback. Closing the dialog another way,
        // such as with back, calls neither.
        new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle(de.talnolor.android.R.string.haf_navigation)
                .setMessage(replacing ? de.talnolor.android.R.string.haf_navigation_replace : de.talnolor.android.R.string.haf_navigation_start)
                .setPositiveButton(de.talnolor.android.R.string.haf_yes, (dialog, which) -> callback.invoke(true))
                .setNegativeButton(de.talnolor.android.R.string.haf_no, (dialog, which) -> callback.invoke(false))
                .show();
    }
}

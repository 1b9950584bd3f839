/*
 * Small app-wide helpers for running work on the main thread, reading build flags and
 * configuration, and starting view intents. Both UI-thread runners share one main-looper Handler.
 * The waiting variant blocks the caller on a latch until the posted task has run, so it must not
 * be called from a thread that the main thread is itself waiting on. Theme lookups try the
 * context's theme first and then the application's theme.
 */
package de.talnolor.utils;

import android.os.Handler;
import android.os.Looper;

import de.talnolor.android.BuildConfig;

import java.util.concurrent.CountDownLatch;

public final class AppUtils {
    /**
     * Bound to the main looper once, so tasks posted from any thread run on the UI thread in the
     * order they were posted.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AppUtils() {
    }

    /**
     * Runs the task on the UI thread: at once when called there, else posted.
     */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /**
     * Runs the task on the UI thread and returns when it has run.
     */
    public static void runOnUiThreadAndWait(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
            return;
        }
        // The latch is counted down in finally, so a task that throws still releases the waiting
        // caller; the exception itself is raised on the main thread, not here.
        CountDownLatch done = new CountDownLatch(1);
        MAIN.post(() -> {
            try {
                task.run();
            } finally {
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the method then returns even though the task may not
            // have run yet.
            Thread.currentThread().interrupt();
        }
    }

    /** Whether the layout runs right to left. */
    public static boolean isRtl(android.content.Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == android.view.View.LAYOUT_DIRECTION_RTL;
    }

    /** Whether the device can send text messages. */
    public static boolean isSMSAvailable(android.content.Context context) {
        return new android.content.Intent(android.content.Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:"))
                .resolveActivity(context.getPackageManager()) != null;
    }

    /** Whether the app shows its next-generation screens (NEXT_GEN). */
    public static boolean isNextGen(android.content.Context context) {
        // The context is not read; the flag comes from the shared config and is true when unset.
        return de.talnolor.app.MainConfig.instance.getBoolean("NEXT_GEN", true);
    }

    /** Views the URL with the app that handles it; false when none does. */
    public static boolean viewUrl(android.content.Context context, String url, int flags) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url)).addFlags(flags);
        return IntentUtils.startActivityIfAvailable(context, intent);
    }

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    /**
     * The resource that the context's theme gives the attribute, else the app's theme (an
     * application context has the platform's theme); 0 when neither gives one.
     */
    public static int obtainResourceIdFromAttribute(android.content.Context context, int attr) {
        android.util.TypedValue value = new android.util.TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            return value.resourceId;
        }
        // A fresh theme with only the manifest's application theme applied, for contexts whose own
        // theme lacks the attribute.
        android.content.res.Resources.Theme appTheme = context.getResources().newTheme();
        appTheme.applyStyle(context.getApplicationInfo().theme, true);
        return appTheme.resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }
}

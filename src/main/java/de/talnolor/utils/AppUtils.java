package de.talnolor.utils;

import android.os.Handler;
import android.os.Looper;

import de.talnolor.android.BuildConfig;

import java.util.concurrent.CountDownLatch;

public final class AppUtils {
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
            Thread.currentThread().interrupt();
        }
    }

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }
}

/*
 * Gives each caller a fresh int id from a process-wide atomic counter.
 */
package app.core.notification.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out the ids of the app's notifications, each one once.
 */
public final class NotificationIds {
    /**
     * Starts at 1000, so the first id is 1001; the count starts over with each process.
     */
    private static final AtomicInteger LAST = new AtomicInteger(1000);

    private NotificationIds() {
    }

    public static int next() {
        return LAST.incrementAndGet();
    }
}

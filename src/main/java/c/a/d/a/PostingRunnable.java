/*
 * Moves a task onto the main thread's message queue.
 */
package c.a.d.a;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands its task on to the main thread's queue, behind what is already waiting there.
 */
public final class PostingRunnable implements Runnable {
    private final Runnable task;

    public PostingRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Posts rather than runs, so even when called on the main thread the task runs later,
        // after messages already queued.
        new Handler(Looper.getMainLooper()).post(task);
    }
}

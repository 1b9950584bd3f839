/*
 * Runs a RequestCallback on a thread pool shared by all requests and posts the outcome to the main
 * thread. A value goes to onResult, a failure goes to the listener, and onFinish always follows,
 * even after cancel.
 */
package de.rendavia.mticket.request;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a request (a RequestCallback) in the background and hands its result to onResult on the
 * main thread, or its failure to the listener; onFinish follows either. A cancelled request hands
 * on nothing.
 */
public abstract class BaseRequest<T> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final RequestListener listener;
    private volatile boolean cancelled;

    public BaseRequest(RequestListener listener) {
        this.listener = listener;
    }

    public abstract void onResult(T result);

    public void onFinish() {
    }

    public void cancel() {
        cancelled = true;
    }

    public BaseRequest<T> start(RequestCallback<T> callback) {
        // The handler is bound to the main looper rather than the caller's, so start may be called
        // from any thread and delivery still lands on the main thread.
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            T result = null;
            Exception error = null;
            try {
                result = callback.execute();
            } catch (Exception e) {
                error = e;
            }
            // These are effectively final copies, because the posted lambda cannot capture the
            // reassigned locals.
            T answer = result;
            Exception failure = error;
            main.post(() -> {
                // Cancel only stops delivery, not the callback, which has already run. The flag is
                // read here on the main thread, so a cancel that comes before this check
                // suppresses both onResult and the listener.
                if (!cancelled) {
                    if (failure == null) {
                        onResult(answer);
                    } else {
                        listener.onRequestError(failure);
                    }
                }
                onFinish();
            });
        });
        return this;
    }
}

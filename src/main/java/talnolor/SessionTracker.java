/*
 * Hits are queued on one worker thread, so they reach the service in the order they were sent and
 * never hold up the caller. The session id lives in one field that startSession replaces, and
 * every hit reads that field when it is queued.
 */
package talnolor;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A session at the tracking service: each hit is a GET of URL?session=ID&hit=KIND (start, end,
 * event, screen), sent in order on a worker thread.
 */
public final class SessionTracker {
    private final String url;
    private final ExecutorService sender = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "tracking");
        // hits are not waited for when the app ends
        thread.setDaemon(true);
        return thread;
    });
    private String session = "";

    public SessionTracker(String url) {
        this.url = url;
    }

    public void startSession() {
        session = UUID.randomUUID().toString();
        send("start");
    }

    public void endSession() {
        send("end");
    }

    public void trackEvent() {
        send("event");
    }

    public void trackScreen() {
        send("screen");
    }

    private void send(String hit) {
        // The URL is built on the caller's thread, so a hit carries the session id that was
        // current at the call, not at sending.
        String request = url + "?session=" + session + "&hit=" + hit;
        sender.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request).openConnection();
                // Reading the response code is what sends the request and waits for the answer;
                // the code itself is not used.
                connection.getResponseCode();
                connection.disconnect();
            } catch (IOException e) {
                // the service is out of reach: the hit is dropped
            }
        });
    }
}

/*
 * Talks to the taxi service about one booking: refresh reads its status and cancel asks for
 * cancellation. Each call queues a request on one worker thread and posts the first line of the
 * answer into live data, which delivers it to observers on the main thread.
 */
package de.talnolor.tariff.xbook.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A taxi booking at the taxi service (TAXI_BOOKING_URL): its status, and the result of cancelling it.
 */
public final class TaxiBookingViewModel extends ViewModel {
    /**
     * The booking's status as the service words it, null when it could not be loaded.
     */
    public final MutableLiveData<String> status = new MutableLiveData<>();
    /**
     * True when the service cancelled the booking.
     */
    public final MutableLiveData<Boolean> cancelResult = new MutableLiveData<>();

    /**
     * One thread runs the requests in call order, so a cancel waits for an earlier refresh.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    String serviceUrl;
    String bookingId;

    public void refresh() {
        worker.execute(() -> status.postValue(request("GET", "booking")));
    }

    public void cancel() {
        worker.execute(() -> cancelResult.postValue("true".equals(request("POST", "booking/cancel"))));
    }

    @Override
    protected void onCleared() {
        worker.shutdown();
    }

    private String request(String method, String path) {
        try {
            // The path is appended directly to serviceUrl, so serviceUrl must end with its own
            // separator. The id is URL-encoded as UTF-8.
            URL url = new URL(serviceUrl + path + "?id=" + URLEncoder.encode(bookingId, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            try (BufferedReader answer = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                return answer.readLine();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // Any I/O failure gives null, including an HTTP error status, because getInputStream
            // then throws. For cancel, null reads as false.
            return null;
        }
    }
}

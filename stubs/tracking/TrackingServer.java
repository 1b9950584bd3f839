package tracking;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the usage tracking service that the app's SessionTracker sends its hits to
 * (TRACKING_URL): keeps each hit, GET /hit?session=ID&hit=KIND, and answers with the number of
 * hits that the session has had.
 */
public final class TrackingServer {
    /**
     * The hits in the order they came, each "SESSION KIND".
     */
    public final List<String> hits = new ArrayList<>();
    private final HttpServer server;

    public TrackingServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/hit", exchange -> {
            String session = "";
            String hit = "";
            for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue[0].equals("session") && keyValue.length == 2) session = keyValue[1];
                if (keyValue[0].equals("hit") && keyValue.length == 2) hit = keyValue[1];
            }
            long count;
            synchronized (hits) {
                hits.add(session + " " + hit);
                String prefix = session + " ";
                count = hits.stream().filter(h -> h.startsWith(prefix)).count();
                hits.notifyAll();
            }
            byte[] answer = String.valueOf(count).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * The kinds of the first count hits, waiting up to five seconds for them.
     */
    public List<String> kinds(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        synchronized (hits) {
            while (hits.size() < count && System.currentTimeMillis() < end) {
                hits.wait(100);
            }
            List<String> kinds = new ArrayList<>();
            for (String hit : hits) kinds.add(hit.substring(hit.indexOf(' ') + 1));
            return kinds;
        }
    }

    public void stop() {
        server.stop(0);
    }
}

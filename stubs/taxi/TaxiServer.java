package taxi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the taxi booking service (TAXI_BOOKING_URL) with the bookings of bookings.txt:
 * GET /booking?id=ID answers the booking's status, POST /booking/cancel?id=ID cancels a booking
 * that is ordered or on its way and answers true, else false; an unknown booking is 404.
 */
public final class TaxiServer {
    private final Map<String, String> statuses = new HashMap<>();
    private final HttpServer server;

    public TaxiServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs", "taxi", "bookings.txt"))) {
            if (!line.startsWith("#") && line.contains(";")) {
                statuses.put(line.substring(0, line.indexOf(';')), line.substring(line.indexOf(';') + 1));
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/booking", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            String id = query.startsWith("id=") ? query.substring(3) : "";
            synchronized (statuses) {
                String status = statuses.get(id);
                if (status == null) {
                    answer(exchange, 404, "no booking " + id);
                } else if (exchange.getRequestURI().getPath().equals("/booking/cancel") && exchange.getRequestMethod().equals("POST")) {
                    boolean cancellable = status.equals("ordered") || status.equals("on its way");
                    if (cancellable) statuses.put(id, "cancelled");
                    answer(exchange, 200, String.valueOf(cancellable));
                } else if (exchange.getRequestURI().getPath().equals("/booking")) {
                    answer(exchange, 200, status);
                } else {
                    answer(exchange, 404, "unknown request");
                }
            }
        });
        server.start();
    }

    private static void answer(HttpExchange exchange, int code, String text) throws IOException {
        byte[] body = (text + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}

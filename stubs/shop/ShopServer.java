package shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ticket shop's backend (the mobile service that the app's BackendManager
 * configuration names): a small HTTP server on this machine that answers the endpoints the app's
 * shop calls, computed from each request and the products, prices and customer in shop.json beside
 * this file.
 */
public final class ShopServer {
    /** The shop's data beside this file; the tests and the start run in the project's folder. */
    public static final File DATA = new File("stubs/shop/shop.json");
    /** The port of the backend configuration that ships with the app. */
    public static final File CONFIG = new File("src/main/assets/tickeos_backends.json");
    static final String ROUTE = "/index.php/mobileService/";

    private final HttpServer server;
    final JsonObject data;
    private final List<JsonObject> log = new ArrayList<>();

    private ShopServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    /** Starts the server on the port (0: a free one). */
    public static ShopServer start(int port) throws IOException {
        JsonObject data = read(DATA);
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        ShopServer shop = new ShopServer(http, data);
        http.createContext(ROUTE, shop::handle);
        http.start();
        return shop;
    }

    /** Starts the server on the port that the app's shipped backend configuration names. */
    public static ShopServer startConfigured() throws IOException {
        return start(read(CONFIG).getAsJsonArray("instances").get(0).getAsJsonObject()
                .getAsJsonObject("mPort").get("portNumber").getAsInt());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Keeps the uploaded GELF messages; each needs its date, code and message. */
    private synchronized JsonObject storeLog(JsonArray messages) {
        for (JsonElement message : messages) {
            for (String member : new String[] {"date", "message_code", "message"}) {
                if (!message.getAsJsonObject().has(member)) {
                    throw new ShopError(400, "log message without " + member);
                }
            }
        }
        for (JsonElement message : messages) {
            log.add(message.getAsJsonObject());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("stored", messages.size());
        return answer;
    }

    /** An error answer: its HTTP status and text. */
    static final class ShopError extends RuntimeException {
        final int code;

        ShopError(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    private static JsonObject read(File file) throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** The log messages that the app uploaded, in order. */
    public synchronized List<JsonObject> getLog() {
        return new ArrayList<>(log);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(ROUTE.length());
        int code = 200;
        JsonElement answer;
        try (Reader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement request = "POST".equals(exchange.getRequestMethod()) ? JsonParser.parseReader(in) : null;
            switch (endpoint) {
                case "log":
                    answer = storeLog(request.getAsJsonArray());
                    break;
                default:
                    throw new ShopError(404, "unknown endpoint " + endpoint);
            }
        } catch (ShopError e) {
            code = e.code;
            JsonObject error = new JsonObject();
            error.addProperty("error", e.getMessage());
            answer = error;
        } catch (RuntimeException e) {
            code = 400;
            JsonObject error = new JsonObject();
            error.addProperty("error", String.valueOf(e));
            answer = error;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

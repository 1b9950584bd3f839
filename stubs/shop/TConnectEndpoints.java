package shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for TConnect's sign-in server (OpenID), part of the shop backend stand-in. The backend's
 * connect/list gives the sign-in servers of shop.json ("tconnect_servers"), their auth_uri on this
 * server (GET /tconnect/authorize; a server that the app opens in its web view, use_browser false,
 * carries its done_uri there as redirect_uri). That page signs in the data file's customer at once (no form)
 * and redirects to the request's redirect_uri with a one-time code. The backend's
 * connect/authorize takes the code with the PKCE verifier (request_id) and opens the customer's
 * session only when the verifier's S256 hash is the challenge that the authorize request carried.
 * A sign-in without the "profile" scope gives the backend no name: its answer says that personal
 * data is missing until the customer has sent the backend's personal data form (GET
 * /tconnect/personal_data with first_name and last_name), which keeps the names as the customer's
 * and redirects to the server's personal_data_done_uri.
 */
final class TConnectEndpoints {
    static final String AUTHORIZE = "/tconnect/authorize";
    static final String PERSONAL_DATA = "/tconnect/personal_data";

    private final JsonObject data;
    private final ShopServer shop;
    /** Issued codes to their authorize request: client_id, redirect_uri, code_challenge. */
    private final Map<String, Map<String, String>> codes = new HashMap<>();
    /** Whether the customer has sent the personal data form. */
    private boolean personalDataGiven;

    TConnectEndpoints(ShopServer shop, JsonObject data) {
        this.shop = shop;
        this.data = data;
    }

    /** The sign-in servers, their auth URI on this server's address. */
    JsonObject list() {
        JsonArray servers = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("tconnect_servers")) {
            JsonObject server = element.getAsJsonObject().deepCopy();
            server.addProperty("auth_uri", "http://localhost:" + shop.getPort() + AUTHORIZE + "?client_id="
                    + server.remove("client_id").getAsString() + "&scope=" + URLEncoder.encode(server.remove("scope").getAsString(),
                    StandardCharsets.UTF_8) + "&response_type=code"
                    + (server.get("use_browser").getAsBoolean() ? "" : "&redirect_uri=" + URLEncoder.encode(server.get("done_uri").getAsString(), StandardCharsets.UTF_8)));
            if (server.has("personal_data_done_uri")) {
                server.addProperty("personal_data_uri", "http://localhost:" + shop.getPort() + PERSONAL_DATA + "?server=" + server.get("id").getAsString());
            }
            servers.add(server);
        }
        JsonObject answer = new JsonObject();
        answer.add("servers", servers);
        return answer;
    }

    /** The sign-in page: the customer is signed in and sent back to the app with a new code. */
    synchronized void authorize(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI());
        String redirect = query.get("redirect_uri");
        boolean known = false;
        for (JsonElement server : data.getAsJsonArray("tconnect_servers")) {
            known |= server.getAsJsonObject().get("client_id").getAsString().equals(query.get("client_id"));
        }
        if (!known || redirect == null || !"code".equals(query.get("response_type"))) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        String code = "C" + (codes.size() + 1) + "-" + Integer.toHexString(query.hashCode());
        codes.put(code, query);
        String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + URLEncoder.encode(code, StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    /** Opens the session of the customer whose code and verifier the request carries. */
    synchronized JsonObject login(JsonObject request) {
        Map<String, String> authorize = codes.remove(request.get("request_code").getAsString());
        if (authorize == null) {
            throw new ShopServer.ShopError(401, "The sign-in code is unknown or used.");
        }
        String challenge = authorize.get("code_challenge");
        JsonElement verifier = request.get("request_id");
        if (challenge != null && (verifier == null || verifier.isJsonNull() || !challenge.equals(s256(verifier.getAsString())))) {
            throw new ShopServer.ShopError(401, "The code verifier does not match the code challenge.");
        }
        JsonObject customer = data.getAsJsonObject("customer");
        JsonObject answer = new JsonObject();
        answer.addProperty("session_id", shop.openSession(customer.get("username").getAsString()));
        answer.add("customer_code", customer.get("customer_code"));
        answer.add("username", customer.get("username"));
        if (String.valueOf(authorize.get("scope")).contains("profile")) {
            answer.add("first_name", customer.get("first_name"));
            answer.add("last_name", customer.get("last_name"));
        } else {
            answer.addProperty("personal_data_missing", !personalDataGiven);
        }
        return answer;
    }

    /** The personal data form: both names are kept as the customer's, then back to the app; a missing one is refused. */
    synchronized void personalData(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI());
        JsonObject server = null;
        for (JsonElement element : data.getAsJsonArray("tconnect_servers")) {
            server = element.getAsJsonObject().get("id").getAsString().equals(query.get("server")) ? element.getAsJsonObject() : server;
        }
        if (server == null || query.getOrDefault("first_name", "").isBlank() || query.getOrDefault("last_name", "").isBlank()) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        JsonObject customer = data.getAsJsonObject("customer");
        customer.addProperty("first_name", query.get("first_name"));
        customer.addProperty("last_name", query.get("last_name"));
        personalDataGiven = true;
        exchange.getResponseHeaders().set("Location", server.get("personal_data_done_uri").getAsString());
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private static String s256(String verifier) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}

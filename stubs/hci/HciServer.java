/*
 * Reads timetable.json once at start, then answers each request in a POST to /gate by its meth,
 * building a fresh helper for each request. A failure of the whole envelope gives HTTP 400, and a
 * single request's HciError goes into that request's err field. /rss serves push.json news by
 * channel number.
 */
package hci;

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
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Stand-in for the journey planner's HCI server, which the app's HCI client (talnolor.ParserContext)
 * posts its requests to: a small HTTP server on this machine that answers the HCI methods the app
 * sends, computed from each request and the timetable in timetable.json beside this file.
 */
public final class HciServer {
    /** The timetable beside this file; the tests and the start run in the project's folder. */
    public static final File DATA = new File("stubs/hci/timetable.json");

    private final HttpServer server;
    final JsonObject data;
    final Timetable timetable;
    /** The stand-in's clock: "now" for the journeys under way. */
    public java.time.Clock clock = java.time.Clock.systemDefaultZone();
    /** The push service, HIM and news (Push.java, push.json). */
    private final Push push;

    private HciServer(HttpServer server, JsonObject data) throws IOException {
        this.server = server;
        this.data = data;
        this.timetable = new Timetable(data);
        this.push = new Push(this);
    }

    /** Starts the server on the port (0: a free one). */
    public static HciServer start(int port) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        HciServer hci = new HciServer(http, data);
        http.createContext("/gate", hci::handle);
        http.createContext("/rss", hci::rss);
        http.start();
        return hci;
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        int code = 200;
        try (Reader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject envelope = JsonParser.parseReader(in).getAsJsonObject();
            answer.addProperty("ver", envelope.get("ver").getAsString());
            JsonArray results = new JsonArray();
            for (JsonElement element : envelope.getAsJsonArray("svcReqL")) {
                results.add(answer(element.getAsJsonObject()));
            }
            answer.add("svcResL", results);
        } catch (RuntimeException e) {
            code = 400;
            answer.addProperty("err", "PARSE");
            answer.addProperty("errTxt", String.valueOf(e));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(JsonObject request) {
        String method = request.get("meth").getAsString();
        JsonObject req = request.getAsJsonObject("req");
        JsonObject result = new JsonObject();
        result.addProperty("meth", method);
        if (request.has("id")) result.add("id", request.get("id"));
        try {
            JsonObject res;
            switch (method) {
                case "ServerInfo":
                    res = new ServerInfo(data).answer(req, this);
                    break;
                case "LocMatch":
                    res = locMatch(req.getAsJsonObject("input"));
                    break;
                case "JourneyMatch":
                    res = new Journeys(timetable, clock).match(req);
                    break;
                case "JourneyGeoPos":
                    res = new Journeys(timetable, clock).geoPos(req);
                    break;
                case "TariffSearch":
                    res = new Tariffs(data, timetable).search(req);
                    break;
                case "TripSearch":
                    res = new TripSearch(timetable, new Tariffs(data, timetable)).answer(req);
                    break;
                case "Reconstruction":
                    res = new JsonObject();
                    res.add("common", timetable.common());
                    JsonArray connections = new JsonArray();
                    connections.add(new TripSearch(timetable, new Tariffs(data, timetable)).reconstruct(
                            req.getAsJsonArray("reconL").get(0).getAsJsonObject().get("ctx").getAsString()));
                    res.add("outConL", connections);
                    break;
                case "StationBoard":
                    res = new StationBoard(timetable).answer(req);
                    break;
                case "LocGeoPos":
                    res = new StationBoard(timetable).nearby(req);
                    break;
                case "GisRoute":
                    res = new GisRoute(timetable).answer(req);
                    break;
                case "LocDetails":
                    res = new LocationDetails(timetable).answer(req);
                    break;
                default:
                    res = push.answer(method, req);
            }
            result.addProperty("err", "OK");
            result.add("res", res);
        } catch (HciError e) {
            result.addProperty("err", e.code);
            result.addProperty("errTxt", e.getMessage());
        }
        return result;
    }

    /**
     * The stations whose name holds the input's name (case aside), those it starts first; a station
     * given by id or extId matches itself.
     */
    private JsonObject locMatch(JsonObject input) {
        JsonObject loc = input.getAsJsonObject("loc");
        String name = loc.has("name") ? loc.get("name").getAsString().toLowerCase(java.util.Locale.ROOT).trim() : "";
        JsonArray all = timetable.locations();
        java.util.List<JsonObject> matches = new java.util.ArrayList<>();
        for (JsonElement element : all) {
            JsonObject station = element.getAsJsonObject();
            String stationName = station.get("name").getAsString().toLowerCase(java.util.Locale.ROOT);
            boolean byId = loc.has("lid") && loc.get("lid").getAsString().equals(station.get("lid").getAsString())
                    || loc.has("extId") && loc.get("extId").getAsString().equals(station.get("extId").getAsString());
            if (byId || !name.isEmpty() && stationName.contains(name)) matches.add(station);
        }
        matches.sort(java.util.Comparator.comparing(
                (JsonObject station) -> !station.get("name").getAsString().toLowerCase(java.util.Locale.ROOT).startsWith(name)));
        if (matches.isEmpty()) throw new HciError("NO_MATCH", "No location matches " + name);
        JsonArray locations = new JsonArray();
        int max = input.has("maxLoc") ? input.get("maxLoc").getAsInt() : 10;
        for (JsonObject match : matches.subList(0, Math.min(max, matches.size()))) locations.add(match);
        JsonObject matchObject = new JsonObject();
        matchObject.add("locL", locations);
        JsonObject res = new JsonObject();
        res.add("match", matchObject);
        return res;
    }

    /** The news feed of the channel that the query names (channel=N), from push.json. */
    private void rss(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String feed = null;
        if (query != null && query.matches("channel=\\d+")) feed = push.rss(Integer.parseInt(query.substring(8)));
        byte[] body = (feed == null ? "No such channel" : feed).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", feed == null ? "text/plain" : "application/rss+xml; charset=utf-8");
        exchange.sendResponseHeaders(feed == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    TripSearch tripSearch() {
        return new TripSearch(timetable, new Tariffs(data, timetable));
    }

    /** An error answer to one request: the HCI error code and its text. */
    static final class HciError extends RuntimeException {
        final String code;

        HciError(String code, String text) {
            super(text);
            this.code = code;
        }
    }

    String now(String pattern) {
        return LocalDateTime.now(clock).format(DateTimeFormatter.ofPattern(pattern));
    }
}

/*
 * Keeps users, their channels and subscriptions in maps for the life of one Push object. User ids
 * and subscription ids come from one shared counter, so no two repeat in a run. answer dispatches
 * on the method name under the object's lock; the user, channel and subscription lookups throw
 * PushError, which answer turns into an ERROR status that replaces the whole reply, put under
 * "result" for SubscrUserDelete. Every create or update recomputes the state: validate checks end
 * dates against the server clock and replays reconstruction keys and station lookups, and a
 * requested state only replaces ACTIVE. HimMatch and rss read push.json, which the constructor
 * loads once.
 */
package hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the journey planner's push service (the Subscr* methods of the HCI server): users,
 * their channels and subscriptions, kept in memory for the run; each subscription's state is
 * validated from its own data (its days against the stand-in's clock, its connection against the
 * timetable). Also answers the disruption-message search (HimMatch) and the news feeds (/rss) from
 * push.json beside this file.
 */
final class Push {
    static final File DATA = new File("stubs/hci/push.json");
    private static final DateTimeFormatter HCI_DATE = DateTimeFormatter.ofPattern("yyyyMMdd");

    private final HciServer server;
    private final JsonObject data;
    private final Map<String, User> users = new LinkedHashMap<>();
    private int nextId = 1;

    private static final class User {
        final Map<String, JsonObject> channels = new LinkedHashMap<>();
        final Map<Integer, JsonObject> subscriptions = new LinkedHashMap<>();
    }

    /** A push service error: its kind (ResultError) and text. */
    private static final class PushError extends RuntimeException {
        final String error;

        PushError(String error, String text) {
            super(text);
            this.error = error;
        }
    }

    Push(HciServer server) throws IOException {
        this.server = server;
        this.data = JsonParser.parseString(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    synchronized JsonObject answer(String method, JsonObject req) {
        JsonObject res = new JsonObject();
        try {
            switch (method) {
                case "SubscrUserCreate": {
                    String userId = "U" + nextId++;
                    users.put(userId, new User());
                    res.addProperty("userId", userId);
                    break;
                }
                case "SubscrUserUpdate":
                    user(req);
                    res.add("userId", req.get("userId"));
                    break;
                case "SubscrUserDetails": {
                    JsonObject details = new JsonObject();
                    details.add("channels", array(user(req).channels.values()));
                    res.add("details", details);
                    break;
                }
                case "SubscrUserDelete":
                    user(req);
                    users.remove(req.get("userId").getAsString());
                    res.add("userId", req.get("userId"));
                    res.add("result", ok());
                    return res;
                case "SubscrChannelCreate": {
                    JsonObject channel = new JsonObject();
                    channel.add("id", req.get("channelId"));
                    for (String key : new String[]{"attributes", "features", "name", "os"}) {
                        if (req.has(key)) channel.add(key, req.get(key));
                    }
                    channel.addProperty("enabled", true);
                    user(req).channels.put(req.get("channelId").getAsString(), channel);
                    res.add("channel", channel);
                    break;
                }
                case "SubscrChannelUpdate": {
                    JsonObject channel = req.getAsJsonObject("channel");
                    channel(user(req), channel.get("id").getAsString());
                    user(req).channels.put(channel.get("id").getAsString(), channel);
                    res.add("channel", channel);
                    break;
                }
                case "SubscrChannelDelete":
                    channel(user(req), req.get("channelId").getAsString());
                    user(req).channels.remove(req.get("channelId").getAsString());
                    break;
                case "SubscrCreate": {
                    User user = user(req);
                    JsonObject subscription = new JsonObject();
                    int id = nextId++;
                    subscription.addProperty("id", id);
                    update(user, subscription, req);
                    user.subscriptions.put(id, subscription);
                    res.addProperty("id", id);
                    break;
                }
                case "SubscrUpdate": {
                    User user = user(req);
                    int id = req.get("subscrId").getAsInt();
                    update(user, subscription(user, id), req);
                    res.addProperty("id", id);
                    break;
                }
                case "SubscrDelete": {
                    User user = user(req);
                    int id = req.get("subscrId").getAsInt();
                    subscription(user, id);
                    user.subscriptions.remove(id);
                    res.addProperty("id", id);
                    break;
                }
                case "SubscrSearch":
                    search(user(req), res);
                    break;
                case "SubscrDetails":
                    res.add("details", details(subscription(user(req), req.get("subscrId").getAsInt())));
                    break;
                case "HimMatch":
                    return himMatch(req);
                default:
                    throw new HciServer.HciError("FAIL", "Unknown method " + method);
            }
            res.add("status", ok());
        } catch (PushError e) {
            JsonObject status = new JsonObject();
            status.addProperty("code", "ERROR");
            status.addProperty("error", e.error);
            status.addProperty("message", e.getMessage());
            res = new JsonObject();
            res.add(method.equals("SubscrUserDelete") ? "result" : "status", status);
        }
        return res;
    }

    private static JsonObject ok() {
        JsonObject status = new JsonObject();
        status.addProperty("code", "OK");
        return status;
    }

    private static JsonArray array(Iterable<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) array.add(item);
        return array;
    }

    private User user(JsonObject req) {
        User user = users.get(req.has("userId") ? req.get("userId").getAsString() : "");
        if (user == null) throw new PushError("NO_SUCH_USER", "No such user");
        return user;
    }

    private static JsonObject channel(User user, String id) {
        JsonObject channel = user.channels.get(id);
        if (channel == null) throw new PushError("NO_SUCH_CHANNEL", "No such channel " + id);
        return channel;
    }

    private static JsonObject subscription(User user, int id) {
        JsonObject subscription = user.subscriptions.get(id);
        if (subscription == null) throw new PushError("NO_SUCH_SUBSCRIPTION", "No such subscription " + id);
        return subscription;
    }

    /** Takes over the request's channels, kinds and options; its state is the one asked for, else the validated one. */
    private void update(User user, JsonObject subscription, JsonObject req) {
        for (JsonElement channel : req.getAsJsonArray("channels")) {
            channel(user, channel.getAsJsonObject().get("id").getAsString());
        }
        subscription.add("channels", req.get("channels"));
        for (String[] kind : KINDS) {
            if (req.has(kind[0])) {
                for (String[] other : KINDS) subscription.remove(other[1]);
                subscription.add(kind[1], req.get(kind[0]));
            }
        }
        subscription.addProperty("baimEnabled", req.has("baim") && req.get("baim").getAsBoolean());
        String state = validate(subscription);
        if (req.has("state") && state.equals("ACTIVE")) state = req.get("state").getAsString();
        subscription.addProperty("state", state);
    }

    /** The request's name of each kind, and its name in the details. */
    private static final String[][] KINDS = {
            {"conSubscr", "connection"}, {"intvlSubscr", "interval"}, {"jnySubscr", "journey"},
            {"fltrSubscr", "filter"}, {"rssSubscr", "channelReference"}};

    /** EXPIRED past its end date, INVALID when its connection or stations are not in the timetable, else ACTIVE. */
    private String validate(JsonObject subscription) {
        for (String[] kind : KINDS) {
            JsonObject part = subscription.getAsJsonObject(kind[1]);
            if (part == null) continue;
            JsonObject days = part.getAsJsonObject("serviceDays");
            if (days != null && days.has("endDate")
                    && LocalDate.parse(days.get("endDate").getAsString(), HCI_DATE).isBefore(LocalDate.now(server.clock))) {
                return "EXPIRED";
            }
            try {
                if (part.has("reconstructionKey")) server.tripSearch().reconstruct(part.get("reconstructionKey").getAsString());
                for (String end : new String[]{"start", "destination"}) {
                    if (part.has(end) && station(part.getAsJsonObject(end)) == null) return "INVALID";
                }
            } catch (RuntimeException e) {
                return "INVALID";
            }
        }
        return "ACTIVE";
    }

    private JsonObject station(JsonObject location) {
        for (JsonElement element : server.timetable.locations()) {
            JsonObject station = element.getAsJsonObject();
            for (String key : new String[]{"lid", "extId", "name"}) {
                if (location.has(key) && location.get(key).getAsString().equals(station.get(key).getAsString())) return station;
            }
        }
        return null;
    }

    private static void search(User user, JsonObject res) {
        String[][] lists = {{"connection", "connectionSubscriptions"}, {"interval", "intervalSubscriptions"},
                {"journey", "journeySubscriptions"}, {"filter", "filterSubscriptions"}};
        for (String[] list : lists) {
            JsonArray ids = new JsonArray();
            for (JsonObject subscription : user.subscriptions.values()) {
                if (subscription.has(list[0])) {
                    JsonObject ref = new JsonObject();
                    ref.add("id", subscription.get("id"));
                    ids.add(ref);
                }
            }
            res.add(list[1], ids);
        }
    }

    private static JsonObject details(JsonObject subscription) {
        return subscription.deepCopy();
    }

    /**
     * The messages of push.json whose lines (or stations) match every filter of a filter group:
     * their lines, their stations and their number.
     */
    private JsonObject himMatch(JsonObject req) {
        Set<String> lines = new LinkedHashSet<>();
        Set<String> stations = new LinkedHashSet<>();
        int count = 0;
        for (JsonElement element : data.getAsJsonArray("him")) {
            JsonObject message = element.getAsJsonObject();
            if (matches(message, req.getAsJsonArray("fltrGrpL"))) {
                count++;
                for (JsonElement line : message.getAsJsonArray("lines")) lines.add(line.getAsString());
                for (JsonElement station : message.getAsJsonArray("stations")) stations.add(station.getAsString());
            }
        }
        if (count == 0) throw new HciServer.HciError("NO_MATCH", "No message matches");
        JsonObject res = new JsonObject();
        JsonArray lineL = new JsonArray();
        for (String line : lines) {
            JsonObject entry = new JsonObject();
            entry.addProperty("name", line);
            lineL.add(entry);
        }
        res.add("lineL", lineL);
        JsonArray affStL = new JsonArray();
        for (JsonElement location : server.timetable.locations()) {
            if (stations.contains(location.getAsJsonObject().get("lid").getAsString())) affStL.add(location);
        }
        res.add("affStL", affStL);
        res.addProperty("numOfRes", count);
        return res;
    }

    private static boolean matches(JsonObject message, JsonArray groups) {
        for (JsonElement group : groups) {
            boolean all = true;
            for (JsonElement element : group.getAsJsonObject().getAsJsonArray("fltrL")) {
                JsonObject filter = element.getAsJsonObject();
                String field = filter.get("type").getAsString().equals("LINE") ? "lines" : "stations";
                all &= message.getAsJsonArray(field).contains(filter.get("value"));
            }
            if (all) return true;
        }
        return false;
    }

    /** The news of a channel (numbered from 1, as the server info lists them) as an RSS 2.0 feed. */
    String rss(int channel) {
        JsonArray feeds = server.data.getAsJsonObject("server").getAsJsonArray("news");
        if (channel < 1 || channel > feeds.size()) return null;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>")
                .append(escape(feeds.get(channel - 1).getAsJsonObject().get("subject").getAsString())).append("</title>");
        for (JsonElement element : data.getAsJsonArray("news")) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("channel").getAsInt() != channel) continue;
            xml.append("<item><guid>").append(escape(item.get("id").getAsString()))
                    .append("</guid><title>").append(escape(item.get("title").getAsString()))
                    .append("</title><description>").append(escape(item.get("text").getAsString()))
                    .append("</description><pubDate>").append(escape(item.get("date").getAsString()))
                    .append("</pubDate></item>");
        }
        return xml.append("</channel></rss>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

/*
 * Builds one ServerInfo reply from the "server" object of the data passed in. Products, texts, the
 * property list and, unless getServerDateTime is sent as false, the server date and time are
 * always included; filters, news feed, connection groups and version appear only when their flag
 * is true. A property is returned when its key or "*" is listed in getProperties, and selected
 * filters are referred to by their position in the filter list.
 */
package hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The stand-in's answer to ServerInfo: the parts that the request asks for, from the server
 * settings of the timetable.
 */
final class ServerInfo {
    private final JsonObject settings;

    ServerInfo(JsonObject data) {
        this.settings = data.getAsJsonObject("server");
    }

    JsonObject answer(JsonObject req, HciServer server) {
        JsonObject res = new JsonObject();
        JsonObject common = new JsonObject();
        common.add("products", settings.get("products"));
        JsonArray texts = new JsonArray();
        for (JsonElement text : settings.getAsJsonArray("texts")) {
            JsonObject entry = new JsonObject();
            entry.add("text", text);
            texts.add(entry);
        }
        common.add("texts", texts);
        if (flag(req, "getClientFilter")) {
            JsonArray filters = new JsonArray();
            JsonArray selected = new JsonArray();
            for (JsonElement element : settings.getAsJsonArray("filters")) {
                JsonObject filter = element.getAsJsonObject();
                if (filter.get("selected").getAsBoolean()) selected.add(filters.size());
                JsonObject out = new JsonObject();
                out.add("name", filter.get("name"));
                JsonArray options = new JsonArray();
                for (JsonElement o : filter.getAsJsonArray("options")) {
                    JsonObject option = o.getAsJsonObject();
                    JsonObject info = new JsonObject();
                    info.add("title", option.get("title"));
                    if (option.has("product")) info.add("productIndex", option.get("product"));
                    JsonObject outOption = new JsonObject();
                    outOption.add("name", option.get("name"));
                    outOption.add("productInfo", info);
                    outOption.add("initialApplied", option.get("applied"));
                    options.add(outOption);
                }
                out.add("options", options);
                filters.add(out);
            }
            common.add("filters", filters);
            res.add("cFltrRefL", selected);
        }
        res.add("common", common);
        JsonArray asked = req.has("getProperties") ? req.getAsJsonArray("getProperties") : new JsonArray();
        JsonArray props = new JsonArray();
        for (Map.Entry<String, JsonElement> property : settings.getAsJsonObject("properties").entrySet()) {
            if (asked.contains(new com.google.gson.JsonPrimitive("*"))
                    || asked.contains(new com.google.gson.JsonPrimitive(property.getKey()))) {
                JsonObject prop = new JsonObject();
                prop.addProperty("key", property.getKey());
                prop.add("value", property.getValue());
                props.add(prop);
            }
        }
        res.add("propL", props);
        if (flag(req, "getNewsFeed")) {
            JsonArray items = new JsonArray();
            for (JsonElement element : settings.getAsJsonArray("news")) {
                JsonObject news = element.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("subject", news.get("subject"));
                item.add("description", news.get("description"));
                item.add("senderTextIndex", news.get("senderText"));
                item.add("mailTextIndex", news.get("mailText"));
                item.addProperty("enabled", true);
                item.add("pushEnabled", news.get("push"));
                items.add(item);
            }
            JsonObject feed = new JsonObject();
            feed.add("items", items);
            res.add("newsFeed", feed);
        }
        if (flag(req, "getConGroups")) {
            JsonArray groups = new JsonArray();
            for (JsonElement element : settings.getAsJsonArray("groups")) {
                JsonObject group = element.getAsJsonObject();
                JsonObject out = new JsonObject();
                out.add("id", group.get("id"));
                out.add("description", group.get("description"));
                out.add("sortMode", group.get("sortMode"));
                JsonArray requests = new JsonArray();
                for (JsonElement id : group.getAsJsonArray("requests")) {
                    JsonObject request = new JsonObject();
                    request.add("id", id);
                    requests.add(request);
                }
                out.add("requestConfigurations", requests);
                groups.add(out);
            }
            JsonObject conGroups = new JsonObject();
            conGroups.add("groups", groups);
            res.add("conGrpSettings", conGroups);
        }
        if (flag(req, "getServerInfo")) {
            res.add("serverVersion", settings.get("version"));
            res.addProperty("hciVersion", "1.0");
        }
        if (!req.has("getServerDateTime") || flag(req, "getServerDateTime")) {
            res.addProperty("sD", server.now("yyyyMMdd"));
            res.addProperty("sT", server.now("HHmmss"));
        }
        return res;
    }

    private static boolean flag(JsonObject req, String name) {
        return req.has(name) && req.get(name).getAsBoolean();
    }
}

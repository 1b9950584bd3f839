/*
 * Turns a zone count into tickets from the fares array: search takes the count from the filter
 * string, where the first zones or zone pair decides (zone=1-3 gives 3), and forStations from the
 * zone span of its stations (zones 2 and 4 give 3). Each fare with exactly that count becomes
 * either a ticket with an adult price and a child price of half in integer cents (305 gives 1.52
 * EUR) or an info box naming the first and last station. When no fare matches, NO_RESULT is
 * thrown.
 */
package hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * The stand-in's tariffs, from the fares of the timetable: the tickets (and their adult and child
 * prices) for a number of zones, which a tariff filter names (zone=1-2, zones=2, from=A&to=B) or a
 * connection's stations span. Fares marked infoBox come as a tariff info box group, each box between
 * the connection's first and last station.
 */
final class Tariffs {
    private final JsonObject data;
    private final Timetable timetable;

    Tariffs(JsonObject data, Timetable timetable) {
        this.data = data;
        this.timetable = timetable;
    }

    /** TariffSearch: the tariffs for the zones that the request's filter names. */
    JsonObject search(JsonObject req) {
        int zones = zonesOf(req.get("filter").getAsString());
        JsonObject res = new JsonObject();
        res.add("trfRes", result(zones, null, null));
        return res;
    }

    /** The tariffs for the zones from the lowest to the highest zone of the stations. */
    JsonObject forStations(int... stations) {
        return result(zonesSpanned(stations), nameOf(stations[0]), nameOf(stations[stations.length - 1]));
    }

    private int zonesOf(String filter) {
        String from = null;
        String to = null;
        for (String pair : filter.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length < 2 || keyValue[1].isEmpty()) continue;
            switch (keyValue[0]) {
                case "zones":
                    return Integer.parseInt(keyValue[1]);
                case "zone":
                    String[] range = keyValue[1].split("-");
                    return Integer.parseInt(range[range.length - 1]) - Integer.parseInt(range[0]) + 1;
                case "from":
                    from = keyValue[1];
                    break;
                case "to":
                    to = keyValue[1];
                    break;
                default:
                    break;
            }
        }
        if (from == null || to == null) throw new HciServer.HciError("FAIL", "Incomplete tariff filter: " + filter);
        return zonesSpanned(stationNamed(from), stationNamed(to));
    }

    private int zonesSpanned(int... stations) {
        int low = Integer.MAX_VALUE;
        int high = Integer.MIN_VALUE;
        for (int station : stations) {
            int zone = timetable.stations.get(station).get("zone").getAsInt();
            low = Math.min(low, zone);
            high = Math.max(high, zone);
        }
        return high - low + 1;
    }

    private int stationNamed(String name) {
        JsonObject location = new JsonObject();
        location.addProperty("name", name);
        return timetable.find(location);
    }

    private String nameOf(int station) {
        return timetable.stations.get(station).get("name").getAsString();
    }

    private JsonObject result(int zones, String origin, String destination) {
        JsonArray tariffs = new JsonArray();
        JsonArray boxes = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("fares")) {
            JsonObject fare = element.getAsJsonObject();
            if (fare.get("zones").getAsInt() != zones) continue;
            int cents = fare.get("price").getAsInt();
            if (fare.has("infoBox") && fare.get("infoBox").getAsBoolean()) {
                JsonObject box = new JsonObject();
                box.add("name", fare.get("name"));
                box.addProperty("price", String.format(Locale.ROOT, "%d.%02d", cents / 100, cents % 100));
                box.add("currency", data.getAsJsonObject("server").getAsJsonObject("properties").get("TARIFF_CURRENCY"));
                box.addProperty("note", zones + " zones");
                box.addProperty("originName", origin);
                box.addProperty("destinationName", destination);
                boxes.add(box);
                continue;
            }
            JsonArray categories = new JsonArray();
            categories.add(category("Adult", cents));
            categories.add(category("Child", cents / 2));
            JsonObject tariff = new JsonObject();
            tariff.add("name", fare.get("name"));
            tariff.addProperty("description", zones == 1 ? "1 zone" : zones + " zones");
            tariff.add("fareCategories", categories);
            tariffs.add(tariff);
        }
        if (tariffs.size() == 0 && boxes.size() == 0) throw new HciServer.HciError("NO_RESULT", "No tariff for " + zones + " zones");
        JsonArray descriptions = new JsonArray();
        if (tariffs.size() > 0) {
            JsonObject description = new JsonObject();
            description.addProperty("title", "Tickets");
            description.add("tariffs", tariffs);
            descriptions.add(description);
        }
        JsonObject result = new JsonObject();
        result.add("tariffDescriptions", descriptions);
        if (boxes.size() > 0) {
            JsonObject group = new JsonObject();
            group.addProperty("caption", "Tickets for " + zones + " zones");
            group.add("tariffInfoBoxL", boxes);
            JsonArray groups = new JsonArray();
            groups.add(group);
            result.add("tariffInfoBoxGroupL", groups);
        }
        return result;
    }

    private static JsonObject category(String name, int cents) {
        JsonObject category = new JsonObject();
        category.addProperty("name", name);
        category.addProperty("description", String.format(Locale.ROOT, "%d.%02d EUR", cents / 100, cents % 100));
        return category;
    }
}

/*
 * answer collects the trips of the requested products that stop at the station from the requested
 * minute on, sorts them by that stop's time and keeps at most maxJny, 20 by default; a departure
 * board skips a line's last stop and an arrival board its first. commonWithLines appends one
 * product per distinct line name after the timetable's products, so a journey's prodX is the
 * product count plus the line's index in lineNames. nearby measures haversine distances from a
 * centre given in microdegrees, keeps stations within maxDist and returns at most maxLoc, 10 by
 * default, nearest first.
 */
package hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The stand-in's station board and its location search by position: the journeys that leave (DEP)
 * or reach (ARR) a station of the timetable from the time asked on; the stations around a position,
 * nearest first.
 */
final class StationBoard {
    private static final double EARTH_RADIUS_METERS = 6371000;

    private final Timetable timetable;

    StationBoard(Timetable timetable) {
        this.timetable = timetable;
    }

    /** The station board of the request's station, date, time, type and products. */
    JsonObject answer(JsonObject req) {
        int station = timetable.find(req.getAsJsonObject("stbLoc"));
        boolean departure = !"ARR".equals(req.get("type").getAsString());
        int minute = Timetable.minuteOfHci(req.get("time").getAsString());
        int max = req.has("maxJny") ? req.get("maxJny").getAsInt() : 20;
        String date = req.get("date").getAsString();
        List<Timetable.Trip> found = new ArrayList<>();
        List<Integer> indices = new ArrayList<>();
        for (Timetable.Trip trip : timetable.trips(TripSearch.productBits(req))) {
            int index = trip.line.indexOf(station);
            boolean served = departure ? index >= 0 && index < trip.line.stops.length - 1 : index > 0;
            if (served && trip.time(index) >= minute) {
                found.add(trip);
                indices.add(index);
            }
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) order.add(i);
        order.sort(Comparator.comparingInt(i -> found.get(i).time(indices.get(i))));
        JsonObject common = commonWithLines();
        List<String> lineNames = lineNames();
        JsonArray journeys = new JsonArray();
        for (int i : order.subList(0, Math.min(max, order.size()))) {
            Timetable.Trip trip = found.get(i);
            int[] stops = trip.line.stops;
            JsonObject journey = new JsonObject();
            journey.addProperty("jid", trip.id());
            journey.addProperty("prodX", timetable.products.size() + lineNames.indexOf(trip.line.name));
            // a departure's direction is where the journey goes, an arrival's where it comes from
            journey.add("dirTxt", timetable.stations.get(departure ? stops[stops.length - 1] : stops[0]).get("name"));
            journey.addProperty("date", date);
            journey.add("stbStop", TripSearch.stop(trip, indices.get(i), !departure, departure));
            journeys.add(journey);
        }
        JsonObject res = new JsonObject();
        res.add("common", common);
        res.addProperty("type", departure ? "DEP" : "ARR");
        res.add("jnyL", journeys);
        return res;
    }

    /** The names of the lines, each once. */
    List<String> lineNames() {
        List<String> names = new ArrayList<>();
        for (Timetable.Line line : timetable.lines) {
            if (!names.contains(line.name)) names.add(line.name);
        }
        return names;
    }

    /** The common block with the lines as products of their own after the product classes, so that a journey names its line. */
    JsonObject commonWithLines() {
        JsonObject common = timetable.common();
        JsonArray products = common.getAsJsonArray("products").deepCopy();
        for (String name : lineNames()) {
            for (Timetable.Line line : timetable.lines) {
                if (!line.name.equals(name)) continue;
                JsonObject product = timetable.products.get(line.product).getAsJsonObject().deepCopy();
                product.addProperty("name", name);
                products.add(product);
                break;
            }
        }
        common.add("products", products);
        return common;
    }

    /** The stations at most maxDist meters from the ring's centre, nearest first, with their distance. */
    JsonObject nearby(JsonObject req) {
        JsonObject ring = req.getAsJsonObject("ring");
        JsonObject centre = ring.getAsJsonObject("cCrd");
        double lat = centre.get("y").getAsInt() / 1e6;
        double lon = centre.get("x").getAsInt() / 1e6;
        int maxDist = ring.get("maxDist").getAsInt();
        int max = req.has("maxLoc") ? req.get("maxLoc").getAsInt() : 10;
        JsonArray all = timetable.locations();
        List<JsonObject> near = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            JsonObject station = timetable.stations.get(i);
            int dist = (int) Math.round(distance(lat, lon, station.get("lat").getAsDouble(), station.get("lon").getAsDouble()));
            if (dist <= maxDist) {
                JsonObject location = all.get(i).getAsJsonObject();
                location.addProperty("dist", dist);
                near.add(location);
            }
        }
        near.sort(Comparator.comparingInt(location -> location.get("dist").getAsInt()));
        JsonArray locations = new JsonArray();
        for (JsonObject location : near.subList(0, Math.min(max, near.size()))) locations.add(location);
        JsonObject res = new JsonObject();
        res.add("common", timetable.common());
        res.add("locL", locations);
        return res;
    }

    /** The great-circle distance in meters (haversine). */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(a));
    }

}

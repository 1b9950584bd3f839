/*
 * Builds an in-memory timetable from parsed JSON. Each line becomes two Line objects, forward and
 * reversed, stored side by side, so halving a line's index gives its product index. Runs are
 * generated every few minutes from the first to the last time, on two consecutive days. Hops split
 * the runs into single stop-to-stop rides, sorted by departure, for the search. A journey id
 * encodes line, direction and start minute, so trip can rebuild a run from it. The common block
 * and find translate between station indices and HCI location objects. Times are minutes after
 * midnight, where 1440 or more means the next day.
 */
package hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The stand-in's timetable, read from timetable.json: the stations, and the runs (trips) of each
 * line in both directions on every day, every "every" minutes from "first" to "last".
 */
final class Timetable {
    final List<JsonObject> stations = new ArrayList<>();
    final List<Line> lines = new ArrayList<>();
    final JsonArray products;

    /** One direction of a line: its stations (by index) and the minutes from the first one. */
    static final class Line {
        final String name;
        final int product;
        final int direction;
        final int[] stops;
        final int[] minutes;
        final int first;
        final int last;
        final int every;
        final List<String> attributes = new ArrayList<>();

        Line(String name, int product, int direction, int[] stops, int[] minutes, int first, int last, int every) {
            this.name = name;
            this.product = product;
            this.direction = direction;
            this.stops = stops;
            this.minutes = minutes;
            this.first = first;
            this.last = last;
            this.every = every;
        }

        int indexOf(int station) {
            for (int i = 0; i < stops.length; i++) {
                if (stops[i] == station) return i;
            }
            return -1;
        }
    }

    /** A run of a line: the line and the minute after midnight that it leaves its first stop. */
    static final class Trip {
        final Line line;
        final int start;

        Trip(Line line, int start) {
            this.line = line;
            this.start = start;
        }

        int time(int index) {
            return start + line.minutes[index];
        }

        /** The journey id: line, direction and start minute. */
        String id() {
            return line.name + "|" + line.direction + "|" + start;
        }
    }

    /** A ride of a trip from one of its stops to the next. */
    static final class Hop {
        final Trip trip;
        final int index;

        Hop(Trip trip, int index) {
            this.trip = trip;
            this.index = index;
        }

        int from() { return trip.line.stops[index]; }
        int to() { return trip.line.stops[index + 1]; }
        int departure() { return trip.time(index); }
        int arrival() { return trip.time(index + 1); }
    }

    Timetable(JsonObject data) {
        for (JsonElement station : data.getAsJsonArray("stations")) stations.add(station.getAsJsonObject());
        products = data.getAsJsonObject("server").getAsJsonArray("products");
        for (JsonElement element : data.getAsJsonArray("lines")) {
            JsonObject line = element.getAsJsonObject();
            JsonArray stopIds = line.getAsJsonArray("stops");
            JsonArray minutes = line.getAsJsonArray("minutes");
            int n = stopIds.size();
            int[] forward = new int[n];
            int[] backward = new int[n];
            int[] forwardMinutes = new int[n];
            int[] backwardMinutes = new int[n];
            int total = minutes.get(n - 1).getAsInt();
            for (int i = 0; i < n; i++) {
                forward[i] = stationIndex(stopIds.get(i).getAsString());
                backward[i] = stationIndex(stopIds.get(n - 1 - i).getAsString());
                forwardMinutes[i] = minutes.get(i).getAsInt();
                backwardMinutes[i] = total - minutes.get(n - 1 - i).getAsInt();
            }
            String name = line.get("name").getAsString();
            int product = line.get("product").getAsInt();
            int first = minuteOf(line.get("first").getAsString());
            int last = minuteOf(line.get("last").getAsString());
            int every = line.get("every").getAsInt();
            for (Line added : new Line[]{new Line(name, product, 0, forward, forwardMinutes, first, last, every),
                    new Line(name, product, 1, backward, backwardMinutes, first, last, every)}) {
                for (JsonElement attribute : line.getAsJsonArray("attributes")) added.attributes.add(attribute.getAsString());
                lines.add(added);
            }
        }
    }

    int stationIndex(String id) {
        for (int i = 0; i < stations.size(); i++) {
            if (stations.get(i).get("id").getAsString().equals(id)) return i;
        }
        throw new IllegalArgumentException("Unknown station " + id);
    }

    /** The product class bits of a line. */
    int productClass(Line line) {
        return products.get(line.product).getAsJsonObject().get("cls").getAsInt();
    }

    /** The trips of the lines whose class is in the bits, on the day and the day after (minutes from 1440 on). */
    List<Trip> trips(int productBits) {
        return trips(productBits, new ArrayList<>());
    }

    /** The trips of the lines whose class is in the bits and that have all the attributes. */
    List<Trip> trips(int productBits, List<String> attributes) {
        List<Trip> trips = new ArrayList<>();
        for (Line line : lines) {
            if ((productClass(line) & productBits) == 0 || !line.attributes.containsAll(attributes)) continue;
            for (int day = 0; day <= 1; day++) {
                for (int start = line.first; start <= line.last; start += line.every) trips.add(new Trip(line, day * 1440 + start));
            }
        }
        return trips;
    }

    /** Every ride of the trips from a stop to the next, by departure. */
    List<Hop> hops(List<Trip> trips) {
        List<Hop> hops = new ArrayList<>();
        for (Trip trip : trips) {
            for (int i = 0; i + 1 < trip.line.stops.length; i++) hops.add(new Hop(trip, i));
        }
        hops.sort(Comparator.comparingInt(Hop::departure).thenComparingInt(Hop::arrival));
        return hops;
    }

    /** The trip of a journey id, or null. */
    Trip trip(String id) {
        String[] parts = id.split("\\|");
        for (Line line : lines) {
            if (line.name.equals(parts[0]) && line.direction == Integer.parseInt(parts[1])) {
                return new Trip(line, Integer.parseInt(parts[2]));
            }
        }
        return null;
    }

    /** The stations by index, as the common locations of a result. */
    JsonArray locations() {
        JsonArray locations = new JsonArray();
        for (JsonObject station : stations) {
            JsonObject location = new JsonObject();
            location.add("lid", station.get("id"));
            location.add("extId", station.get("extId"));
            location.add("name", station.get("name"));
            location.addProperty("type", "S");
            JsonObject crd = new JsonObject();
            crd.addProperty("x", Math.round(station.get("lon").getAsDouble() * 1e6));
            crd.addProperty("y", Math.round(station.get("lat").getAsDouble() * 1e6));
            location.add("crd", crd);
            int bits = 0;
            JsonArray productRefs = new JsonArray();
            for (int i = 0; i < lines.size(); i += 2) {
                if (lines.get(i).indexOf(stations.indexOf(station)) >= 0) {
                    bits |= productClass(lines.get(i));
                    productRefs.add(i / 2);
                }
            }
            location.addProperty("pCls", bits);
            location.add("pRefL", productRefs);
            locations.add(location);
        }
        return locations;
    }

    /** The common block of a result: the lines as products (with their category's class and icon) and the stations. */
    JsonObject common() {
        JsonObject common = new JsonObject();
        JsonArray lineProducts = new JsonArray();
        for (int i = 0; i < lines.size(); i += 2) {
            JsonObject category = products.get(lines.get(i).product).getAsJsonObject();
            JsonObject product = new JsonObject();
            product.addProperty("name", lines.get(i).name);
            product.add("cls", category.get("cls"));
            product.add("icon", category.get("icon"));
            lineProducts.add(product);
        }
        common.add("products", lineProducts);
        common.add("locations", locations());
        return common;
    }

    /** The index of a line among the products of a result (each line both ways is one product). */
    int productIndex(Line line) {
        return lines.indexOf(line) / 2;
    }

    /** The station that an HCI location names: by id, by extId, else by name. */
    int find(JsonObject location) {
        for (int i = 0; i < stations.size(); i++) {
            JsonObject station = stations.get(i);
            if (location.has("lid") && station.get("id").getAsString().equals(location.get("lid").getAsString())) return i;
            if (location.has("extId") && station.get("extId").getAsString().equals(location.get("extId").getAsString())) return i;
        }
        for (int i = 0; i < stations.size(); i++) {
            if (location.has("name") && stations.get(i).get("name").getAsString().equalsIgnoreCase(location.get("name").getAsString())) return i;
        }
        throw new HciServer.HciError("LOCATION", "Unknown location " + location);
    }

    static int minuteOf(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    /** The HCI form of a minute: HHmmss, with the day offset before it from the next day on. */
    static String hciTime(int minute) {
        String time = String.format("%02d%02d00", (minute % 1440) / 60, minute % 60);
        return minute >= 1440 ? String.format("%02d", minute / 1440) + time : time;
    }

    /** The minute of an HCI time, HHmmss with the day offset before. */
    static int minuteOfHci(String time) {
        String padded = time.length() < 6 ? "000000".substring(time.length()) + time : time;
        int days = padded.length() > 6 ? Integer.parseInt(padded.substring(0, padded.length() - 6)) : 0;
        String hhmmss = padded.substring(padded.length() - 6);
        return days * 1440 + Integer.parseInt(hhmmss.substring(0, 2)) * 60 + Integer.parseInt(hhmmss.substring(2, 4));
    }

}

/*
 * Both searches scan the timetable's trips against a minute of the day, taken from the request or
 * from the injected clock. JourneyMatch also takes trips that start up to 60 minutes after that
 * minute. Both build each journey with its stops and a polyline through the stations' indices.
 */
package hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The stand-in's journey searches: JourneyMatch, the runs of the lines whose name or direction the
 * input names that run at the time (and pass the station); JourneyGeoPos, the runs that are under way now
 * with a stop in the area.
 */
final class Journeys {
    private final Timetable timetable;
    private final java.time.Clock clock;

    Journeys(Timetable timetable, java.time.Clock clock) {
        this.timetable = timetable;
        this.clock = clock;
    }

    JsonObject match(JsonObject req) {
        String input = req.has("input") ? req.get("input").getAsString().trim().toLowerCase(Locale.ROOT) : "";
        String date = req.has("date") ? req.get("date").getAsString() : LocalDate.now(clock).format(DateTimeFormatter.BASIC_ISO_DATE);
        int minute = req.has("time") ? Timetable.minuteOfHci(req.get("time").getAsString()) : now();
        int station = req.has("stationId") ? timetable.stationIndex(req.get("stationId").getAsString()) : -1;
        List<Timetable.Trip> found = new ArrayList<>();
        for (Timetable.Trip trip : timetable.trips(-1)) {
            String direction = timetable.stations.get(trip.line.stops[trip.line.stops.length - 1]).get("name").getAsString();
            boolean named = !input.isEmpty() && (trip.line.name.toLowerCase(Locale.ROOT).contains(input)
                    || direction.toLowerCase(Locale.ROOT).contains(input));
            boolean runs = trip.time(0) <= minute + 60 && trip.time(trip.line.stops.length - 1) >= minute;
            if (named && runs && (station < 0 || trip.line.indexOf(station) >= 0)) found.add(trip);
        }
        if (found.isEmpty()) throw new HciServer.HciError("NO_MATCH", "No journey matches " + input);
        return result(found, date);
    }

    JsonObject geoPos(JsonObject req) {
        JsonObject rect = req.getAsJsonObject("rect");
        int bits = req.get("prodCls").getAsInt();
        int max = req.has("maxJourneys") && req.get("maxJourneys").getAsInt() > 0 ? req.get("maxJourneys").getAsInt() : Integer.MAX_VALUE;
        int minute = now();
        List<Timetable.Trip> found = new ArrayList<>();
        for (Timetable.Trip trip : timetable.trips(bits)) {
            boolean underWay = trip.time(0) <= minute && trip.time(trip.line.stops.length - 1) >= minute;
            if (underWay && found.size() < max && inArea(trip, rect)) found.add(trip);
        }
        return result(found, LocalDate.now(clock).format(DateTimeFormatter.BASIC_ISO_DATE));
    }

    private boolean inArea(Timetable.Trip trip, JsonObject rect) {
        JsonObject low = rect.getAsJsonObject("llCrd");
        JsonObject high = rect.getAsJsonObject("urCrd");
        for (int stop : trip.line.stops) {
            JsonObject station = timetable.stations.get(stop);
            long x = Math.round(station.get("lon").getAsDouble() * 1e6);
            long y = Math.round(station.get("lat").getAsDouble() * 1e6);
            if (x >= low.get("x").getAsLong() && x <= high.get("x").getAsLong()
                    && y >= low.get("y").getAsLong() && y <= high.get("y").getAsLong()) return true;
        }
        return false;
    }

    private JsonObject result(List<Timetable.Trip> trips, String date) {
        JsonObject res = new JsonObject();
        res.add("common", timetable.common());
        JsonArray journeys = new JsonArray();
        for (Timetable.Trip trip : trips) {
            int[] stops = trip.line.stops;
            JsonObject journey = new JsonObject();
            journey.addProperty("jid", trip.id());
            journey.addProperty("prodX", timetable.productIndex(trip.line));
            journey.add("dirTxt", timetable.stations.get(stops[stops.length - 1]).get("name"));
            journey.addProperty("date", date);
            journey.addProperty("number", trip.start % 1440 / trip.line.every);
            JsonArray stopList = new JsonArray();
            JsonArray indices = new JsonArray();
            for (int i = 0; i < stops.length; i++) {
                stopList.add(TripSearch.stop(trip, i, i > 0, i < stops.length - 1));
                indices.add(stops[i]);
            }
            journey.add("stopL", stopList);
            journey.add("polylineGroup", polylineGroup(indices));
            journeys.add(journey);
        }
        res.add("jnyL", journeys);
        res.addProperty("fpB", date);
        res.addProperty("fpE", LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE).plusYears(1).format(DateTimeFormatter.BASIC_ISO_DATE));
        return res;
    }

    private int now() {
        LocalTime time = LocalTime.now(clock);
        return time.getHour() * 60 + time.getMinute();
    }

    /** The polyline group of a line through the common locations at the indices. */
    static JsonObject polylineGroup(JsonArray indices) {
        JsonObject polyline = new JsonObject();
        polyline.add("locationIndices", indices);
        JsonObject group = new JsonObject();
        group.add("polyline", polyline);
        return group;
    }
}

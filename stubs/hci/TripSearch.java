/*
 * Answers trip searches over this timetable with a connection scan. Hops are scanned in departure
 * order, and each station keeps its earliest arrival together with the hops where that arrival's
 * trip was boarded and left. The legs are then read back from the target. Vias are routed one
 * after another, with a change time added at each. Forward searches repeat from one minute after
 * the last found departure. Backward searches scan from three hours before the asked time and keep
 * the last results. Each connection carries a reconstruction context of date and leg ids, which
 * reconstruct parses back. A walk is offered first when the stations are close enough.
 */
package hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's trip search: the connections with the earliest arrival over the timetable (a
 * connection scan), one after the other from the requested time, with their sections and tariffs;
 * and the rebuilding of a connection from its reconstruction context.
 */
final class TripSearch {
    /** Minutes that a change from one trip to another takes at a station. */
    static final int CHANGE_MINUTES = 2;
    private static final int UNREACHED = Integer.MAX_VALUE;

    private final Timetable timetable;
    private final Tariffs tariffs;

    TripSearch(Timetable timetable, Tariffs tariffs) {
        this.timetable = timetable;
        this.tariffs = tariffs;
    }

    /** A ride of a found connection: the trip, from one of its stop indices to a later one. */
    static final class Leg {
        final Timetable.Trip trip;
        final int from;
        final int to;

        Leg(Timetable.Trip trip, int from, int to) {
            this.trip = trip;
            this.from = from;
            this.to = to;
        }

        int departure() { return trip.time(from); }
        int arrival() { return trip.time(to); }
    }

    JsonObject answer(JsonObject req) {
        String date = req.get("outDate").getAsString();
        int minute = Timetable.minuteOfHci(req.get("outTime").getAsString());
        boolean forward = !req.has("outFrwd") || req.get("outFrwd").getAsBoolean();
        if (req.has("ctxScr")) {
            String[] context = req.get("ctxScr").getAsString().split("\\|");
            forward = context[0].equals("F");
            minute = Integer.parseInt(context[1]);
        }
        int origin = timetable.find(req.getAsJsonArray("depLocL").get(0).getAsJsonObject());
        int target = timetable.find(req.getAsJsonArray("arrLocL").get(0).getAsJsonObject());
        List<Integer> vias = new ArrayList<>();
        if (req.has("viaLocL")) {
            for (JsonElement via : req.getAsJsonArray("viaLocL")) vias.add(timetable.find(via.getAsJsonObject().getAsJsonObject("loc")));
        }
        if (origin == target) throw new HciServer.HciError("LOCATION", "Start and destination are the same");
        List<Timetable.Hop> hops = timetable.hops(timetable.trips(productBits(req), attributes(req)));
        int count = req.has("numF") ? req.get("numF").getAsInt() : 3;
        List<List<Leg>> found = new ArrayList<>();
        if (forward) {
            int from = minute;
            while (found.size() < count) {
                List<Leg> legs = route(hops, origin, vias, target, from);
                if (legs == null) break;
                found.add(legs);
                from = legs.get(0).departure() + 1;
            }
        } else {
            for (int from = Math.max(0, minute - 180); ; ) {
                List<Leg> legs = route(hops, origin, vias, target, from);
                if (legs == null || legs.get(legs.size() - 1).arrival() > minute) break;
                found.add(legs);
                from = legs.get(0).departure() + 1;
            }
            found = found.subList(Math.max(0, found.size() - count), found.size());
        }
        if (found.isEmpty()) throw new HciServer.HciError("NO_RESULT", "No connection found");
        JsonObject res = new JsonObject();
        res.add("common", timetable.common());
        JsonArray connections = new JsonArray();
        // a walk between stations close enough comes first, leaving at the time asked for
        if (forward && !req.has("ctxScr") && vias.isEmpty() && new GisRoute(timetable).meters(origin, target) <= GisRoute.MAX_WALK_METERS) {
            connections.add(walk(date, origin, target, minute));
        }
        for (List<Leg> legs : found) connections.add(connection(date, legs, connections.size()));
        res.add("outConL", connections);
        res.addProperty("outCtxScrB", "B|" + found.get(0).get(found.get(0).size() - 1).arrival());
        res.addProperty("outCtxScrF", "F|" + (found.get(found.size() - 1).get(0).departure() + 1));
        return res;
    }

    /** The HCI connection of the legs, rebuilt by its reconstruction context. */
    JsonObject reconstruct(String context) {
        String[] parts = context.split(";");
        if (parts[1].startsWith("WALK/")) {
            String[] walk = parts[1].split("/");
            return walk(parts[0], Integer.parseInt(walk[1]), Integer.parseInt(walk[2]), Integer.parseInt(walk[3]));
        }
        List<Leg> legs = new ArrayList<>();
        for (int i = 1; i < parts.length; i++) {
            String[] leg = parts[i].split("/");
            Timetable.Trip trip = timetable.trip(leg[0]);
            if (trip == null) throw new HciServer.HciError("FAIL", "Unknown journey " + leg[0]);
            legs.add(new Leg(trip, Integer.parseInt(leg[1]), Integer.parseInt(leg[2])));
        }
        return connection(parts[0], legs, 0);
    }

    static int productBits(JsonObject req) {
        if (req.has("jnyFltrL")) {
            for (JsonElement element : req.getAsJsonArray("jnyFltrL")) {
                JsonObject filter = element.getAsJsonObject();
                if ("PROD".equals(filter.get("type").getAsString())) return Integer.parseInt(filter.get("value").getAsString());
            }
        }
        return -1;
    }

    /** The attributes that the journeys must have (ATTRJ filters). */
    private List<String> attributes(JsonObject req) {
        List<String> attributes = new ArrayList<>();
        if (req.has("jnyFltrL")) {
            for (JsonElement element : req.getAsJsonArray("jnyFltrL")) {
                JsonObject filter = element.getAsJsonObject();
                if ("ATTRJ".equals(filter.get("type").getAsString())) attributes.add(filter.get("value").getAsString());
            }
        }
        return attributes;
    }

    /** The legs from the origin over the vias (in order) to the target, leaving from the minute on. */
    private List<Leg> route(List<Timetable.Hop> hops, int origin, List<Integer> vias, int target, int minute) {
        List<Leg> legs = new ArrayList<>();
        int from = origin;
        int time = minute;
        List<Integer> stops = new ArrayList<>(vias);
        stops.add(target);
        for (int to : stops) {
            List<Leg> part = earliestArrival(hops, from, to, time);
            if (part == null) return null;
            legs.addAll(part);
            from = to;
            time = part.get(part.size() - 1).arrival() + CHANGE_MINUTES;
        }
        return legs;
    }

    /** The connection scan: the legs that reach the target first, leaving the origin from the minute on. */
    private List<Leg> earliestArrival(List<Timetable.Hop> hops, int origin, int target, int minute) {
        int[] arrival = new int[timetable.stations.size()];
        Arrays.fill(arrival, UNREACHED);
        Timetable.Hop[] enter = new Timetable.Hop[arrival.length];
        Timetable.Hop[] exit = new Timetable.Hop[arrival.length];
        Map<String, Timetable.Hop> boarded = new HashMap<>();
        for (Timetable.Hop hop : hops) {
            if (hop.departure() < minute) continue;
            if (arrival[target] != UNREACHED && hop.departure() >= arrival[target]) break;
            String trip = hop.trip.id();
            int ready = hop.from() == origin ? minute
                    : arrival[hop.from()] == UNREACHED ? UNREACHED : arrival[hop.from()] + CHANGE_MINUTES;
            if (!boarded.containsKey(trip) && ready > hop.departure()) continue;
            boarded.putIfAbsent(trip, hop);
            if (hop.arrival() < arrival[hop.to()] && hop.to() != origin) {
                arrival[hop.to()] = hop.arrival();
                enter[hop.to()] = boarded.get(trip);
                exit[hop.to()] = hop;
            }
        }
        if (arrival[target] == UNREACHED) return null;
        List<Leg> legs = new ArrayList<>();
        for (int stop = target; stop != origin; ) {
            Timetable.Hop first = enter[stop];
            legs.add(new Leg(first.trip, first.index, exit[stop].index + 1));
            stop = first.from();
        }
        Collections.reverse(legs);
        return legs;
    }

    private JsonObject connection(String date, List<Leg> legs, int number) {
        Leg first = legs.get(0);
        Leg last = legs.get(legs.size() - 1);
        StringBuilder context = new StringBuilder(date);
        JsonArray sections = new JsonArray();
        for (Leg leg : legs) {
            context.append(';').append(leg.trip.id()).append('/').append(leg.from).append('/').append(leg.to);
            JsonObject section = new JsonObject();
            section.addProperty("type", "JNY");
            section.add("dep", stop(leg.trip, leg.from, false, true));
            section.add("arr", stop(leg.trip, leg.to, true, false));
            JsonObject journey = new JsonObject();
            journey.addProperty("jid", leg.trip.id());
            journey.addProperty("prodX", timetable.productIndex(leg.trip.line));
            int[] lineStops = leg.trip.line.stops;
            journey.add("dirTxt", timetable.stations.get(lineStops[lineStops.length - 1]).get("name"));
            journey.addProperty("date", date);
            JsonArray stops = new JsonArray();
            for (int i = leg.from; i <= leg.to; i++) stops.add(stop(leg.trip, i, i > leg.from, i < leg.to));
            journey.add("stopL", stops);
            section.add("jny", journey);
            sections.add(section);
        }
        JsonObject connection = new JsonObject();
        connection.addProperty("cid", "C-" + number);
        connection.addProperty("date", date);
        connection.add("dep", stop(first.trip, first.from, false, true));
        connection.add("arr", stop(last.trip, last.to, true, false));
        connection.add("secL", sections);
        connection.addProperty("dur", Timetable.hciTime(last.arrival() - first.departure()));
        connection.addProperty("chg", legs.size() - 1);
        connection.addProperty("ctxRecon", context.toString());
        int[] stations = new int[legs.size() * 2];
        for (int i = 0; i < legs.size(); i++) {
            stations[2 * i] = legs.get(i).trip.line.stops[legs.get(i).from];
            stations[2 * i + 1] = legs.get(i).trip.line.stops[legs.get(i).to];
        }
        connection.add("trfRes", tariffs.forStations(stations));
        return connection;
    }

    /** The connection of a walk from one station to another, leaving at the minute. */
    private JsonObject walk(String date, int origin, int target, int minute) {
        int meters = new GisRoute(timetable).meters(origin, target);
        int arrival = minute + GisRoute.minutes(meters);
        JsonObject dep = new JsonObject();
        dep.addProperty("locationIndex", origin);
        dep.addProperty("departureTime", Timetable.hciTime(minute));
        JsonObject arr = new JsonObject();
        arr.addProperty("locationIndex", target);
        arr.addProperty("arrivalTime", Timetable.hciTime(arrival));
        JsonObject gis = new JsonObject();
        gis.addProperty("dist", meters);
        gis.addProperty("durS", Timetable.hciTime(arrival - minute));
        JsonObject section = new JsonObject();
        section.addProperty("type", "WALK");
        section.add("dep", dep);
        section.add("arr", arr);
        section.add("gis", gis);
        JsonArray sections = new JsonArray();
        sections.add(section);
        JsonObject connection = new JsonObject();
        connection.addProperty("cid", "W-" + origin + "-" + target);
        connection.addProperty("date", date);
        connection.add("dep", dep);
        connection.add("arr", arr);
        connection.add("secL", sections);
        connection.addProperty("dur", Timetable.hciTime(arrival - minute));
        connection.addProperty("ctxRecon", date + ";WALK/" + origin + "/" + target + "/" + minute);
        return connection;
    }

    /** A stop of a trip with the sides asked for; the platform is the line's direction, 1 or 2. */
    static JsonObject stop(Timetable.Trip trip, int index, boolean arrival, boolean departure) {
        JsonObject stop = new JsonObject();
        stop.addProperty("locationIndex", trip.line.stops[index]);
        JsonObject platform = new JsonObject();
        platform.addProperty("text", String.valueOf(trip.line.direction + 1));
        platform.addProperty("type", "PL");
        if (arrival) {
            stop.addProperty("arrivalTime", Timetable.hciTime(trip.time(index)));
            stop.add("arrivalPlatform", platform);
        }
        if (departure) {
            stop.addProperty("departureTime", Timetable.hciTime(trip.time(index)));
            stop.add("departurePlatform", platform);
        }
        return stop;
    }
}

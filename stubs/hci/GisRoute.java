/*
 * Answers GisRoute with an L-shaped walk, north or south first and then east or west. Its length
 * is the sum of the two legs in meters, and a leg of zero length gets no segment. Its duration
 * rounds up at 80 meters a minute, so 161 meters take (161 + 79) / 80 = 3 minutes.
 */
package hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The stand-in's walks: the route between two locations by their coordinates (a station's from
 * timetable.json), first along the meridian, then along the parallel; its line, length, duration
 * and directions. Trip searches offer a walk between stations that lie close enough.
 */
final class GisRoute {
    static final int WALK_METERS_PER_MINUTE = 80;
    /** The longest walk that a trip search offers. */
    static final int MAX_WALK_METERS = 2000;
    private static final double METERS_PER_DEGREE = 111_195;

    private final Timetable timetable;

    GisRoute(Timetable timetable) {
        this.timetable = timetable;
    }

    /** The GisRoute answer: the route from the first to the last of the request's GIS locations. */
    JsonObject answer(JsonObject req) {
        JsonArray locations = req.getAsJsonArray("gisLocL");
        double[] from = position(locations.get(0).getAsJsonObject().getAsJsonObject("loc"));
        double[] to = position(locations.get(locations.size() - 1).getAsJsonObject().getAsJsonObject("loc"));
        double[][] points = {from, {to[0], from[1]}, to};
        JsonArray common = new JsonArray();
        JsonArray indices = new JsonArray();
        JsonArray segments = new JsonArray();
        int meters = 0;
        for (int i = 0; i < points.length; i++) {
            JsonObject point = new JsonObject();
            point.addProperty("type", "P");
            JsonObject crd = new JsonObject();
            crd.addProperty("x", Math.round(points[i][1] * 1e6));
            crd.addProperty("y", Math.round(points[i][0] * 1e6));
            point.add("crd", crd);
            common.add(point);
            indices.add(i);
            if (i == 0) continue;
            int length = meters(points[i - 1], points[i]);
            if (length == 0) continue;
            meters += length;
            JsonObject segment = new JsonObject();
            segment.addProperty("manTx", segments.size() == 0 ? "Walk" : "Turn");
            segment.addProperty("dirTx", i == 1 ? (to[0] > from[0] ? "north" : "south") : (to[1] > from[1] ? "east" : "west"));
            segment.addProperty("dist", length);
            segments.add(segment);
        }
        JsonObject route = new JsonObject();
        route.addProperty("dist", meters);
        route.addProperty("durS", Timetable.hciTime(minutes(meters)));
        route.add("polyG", Journeys.polylineGroup(indices));
        route.add("segL", segments);
        JsonObject commonBlock = new JsonObject();
        commonBlock.add("locations", common);
        JsonObject res = new JsonObject();
        res.add("common", commonBlock);
        res.add("gisRoute", route);
        return res;
    }

    /** The length of the route between two stations in meters. */
    int meters(int from, int to) {
        return meters(position(timetable.stations.get(from)), position(timetable.stations.get(to)));
    }

    static int minutes(int meters) {
        return (meters + WALK_METERS_PER_MINUTE - 1) / WALK_METERS_PER_MINUTE;
    }

    /** Latitude and longitude of an HCI location with coordinates, else of its station. */
    private double[] position(JsonObject location) {
        if (location.has("crd")) {
            JsonObject crd = location.getAsJsonObject("crd");
            return new double[]{crd.get("y").getAsLong() / 1e6, crd.get("x").getAsLong() / 1e6};
        }
        if (location.has("lat")) return new double[]{location.get("lat").getAsDouble(), location.get("lon").getAsDouble()};
        return position(timetable.stations.get(timetable.find(location)));
    }

    /** The meters along the meridian and then along the destination's parallel. */
    private static int meters(double[] from, double[] to) {
        double north = Math.abs(to[0] - from[0]) * METERS_PER_DEGREE;
        double east = Math.abs(to[1] - from[1]) * METERS_PER_DEGREE * Math.cos(Math.toRadians(to[0]));
        return (int) Math.round(north + east);
    }
}

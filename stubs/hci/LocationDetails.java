/*
 * Reads details.json on every construction. For each station asked, it lists the lines that stop
 * there as product references offset past the timetable's own products. It adds a status to a
 * product only when details.json has data for that line, and adds remarks and a style only for the
 * stations details.json lists.
 */
package hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's location details (LocDetails): for each station asked, its remarks (address,
 * website, opening hours, charging data, ...) and content template from details.json beside this
 * file, its lines as its products, each with its status: their punctuality (with the
 * colour of its band) and their notice.
 */
final class LocationDetails {
    static final File DATA = new File("stubs/hci/details.json");

    private final Timetable timetable;
    private final StationBoard board;
    private final JsonObject details;

    LocationDetails(Timetable timetable) {
        this.timetable = timetable;
        this.board = new StationBoard(timetable);
        try {
            details = JsonParser.parseString(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    JsonObject answer(JsonObject req) {
        JsonObject common = board.commonWithLines();
        List<String> lineNames = board.lineNames();
        int lineBase = timetable.products.size();
        JsonArray infoTexts = new JsonArray();
        JsonArray styles = new JsonArray();
        JsonArray locations = new JsonArray();
        JsonObject lineData = details.getAsJsonObject("lines");
        for (JsonElement element : req.getAsJsonArray("locL")) {
            int station = timetable.find(element.getAsJsonObject());
            JsonObject location = timetable.locations().get(station).getAsJsonObject();
            JsonArray lines = new JsonArray();
            for (Timetable.Line line : timetable.lines) {
                int index = lineBase + lineNames.indexOf(line.name);
                if (line.indexOf(station) >= 0 && !lines.contains(new com.google.gson.JsonPrimitive(index))) {
                    lines.add(index);
                    JsonObject product = common.getAsJsonArray("products").get(index).getAsJsonObject();
                    if (lineData.has(line.name)) product.add("status", status(lineData.getAsJsonObject(line.name)));
                }
            }
            location.add("pRefL", lines);
            JsonObject data = details.getAsJsonObject("stations").getAsJsonObject(timetable.stations.get(station).get("id").getAsString());
            if (data != null) {
                JsonArray refs = new JsonArray();
                for (Map.Entry<String, JsonElement> text : data.getAsJsonObject("texts").entrySet()) {
                    JsonObject infoText = new JsonObject();
                    infoText.addProperty("type", "I");
                    infoText.addProperty("code", text.getKey());
                    infoText.add("text", text.getValue());
                    refs.add(infoTexts.size());
                    infoTexts.add(infoText);
                }
                location.add("rRefL", refs);
                JsonObject style = new JsonObject();
                style.add("templateId", data.get("template"));
                location.addProperty("mapDtlCntStyX", styles.size());
                styles.add(style);
            }
            locations.add(location);
        }
        common.add("infoTexts", infoTexts);
        common.add("styles", styles);
        JsonObject res = new JsonObject();
        res.add("common", common);
        res.add("locL", locations);
        return res;
    }

    /** A line's status: its punctuality in percent, green from 90, orange from 75, else red; and its notice in red. */
    private static JsonObject status(JsonObject data) {
        JsonObject status = new JsonObject();
        int punctuality = data.get("punctuality").getAsInt();
        status.addProperty("percentage", punctuality);
        status.addProperty("percentageText", punctuality + " %");
        status.addProperty("percentageColor", punctuality >= 90 ? "#2E7D32" : punctuality >= 75 ? "#EF6C00" : "#C62828");
        if (data.has("text")) {
            status.add("text", data.get("text"));
            status.addProperty("textColor", "#FFFFFF");
            status.addProperty("backgroundColor", "#C62828");
        }
        return status;
    }
}

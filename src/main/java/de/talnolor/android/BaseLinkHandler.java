/*
 * Shared steps for link handlers. They parse the query into a map and derive dates, times and
 * stations from it. They hand the request to the target screen through its static holder, then
 * open the screen by navigation tag. Station lookups and connection rebuilding block the calling
 * thread, while openScreen runs the navigation on the UI thread. Each subclass's handleLink
 * chooses the steps, and the boolean results tell whether the tag was known.
 */
package de.talnolor.android;

import android.net.Uri;

import de.talnolor.app.menu.MainNavigationHandler;
import de.talnolor.app.menu.TalnolorMenuProvider;
import de.talnolor.model.Location;
import de.talnolor.utils.AppUtils;

import talnolor.Connection;
import talnolor.ConnectionDetails;
import talnolor.ConnectionRequestParams;
import talnolor.ConnectionScreen;
import talnolor.FragmentController;
import talnolor.MapScreen;
import talnolor.StationBoardScreen;
import talnolor.TalnolorBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import kotlinx.datetime.LocalDate;
import kotlinx.datetime.LocalTime;

/**
 * Base of the link handlers: reads a link's query parameters and opens the screens that it asks
 * for through the app's navigation, by tag. A screen whose area has not registered its tag is not
 * opened, and the route reports the link as not handled.
 */
public abstract class BaseLinkHandler {
    protected final TalnolorBaseActivity activity;
    protected final FragmentController fragmentController;
    protected final Uri uri;

    protected BaseLinkHandler(TalnolorBaseActivity activity, FragmentController fragmentController, Uri uri) {
        this.activity = activity;
        this.fragmentController = fragmentController;
        this.uri = uri;
    }

    public abstract String getSectionName();

    /**
     * Opens what the link asks for; true when it was handled.
     */
    public abstract boolean handleLink();

    /**
     * The link's query parameters; of a repeated one, the first value.
     */
    public HashMap<String, String> parseQueryParams(Uri uri) {
        HashMap<String, String> params = new HashMap<>();
        // getQueryParameterNames yields each name once, and getQueryParameter returns its first
        // value, so ?a=1&a=2 maps a to 1.
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /**
     * The link's "date" (ISO, 2026-03-14), or null without one; another form throws.
     */
    public LocalDate parseDate(HashMap<String, String> params) {
        String date = params.get("date");
        return date == null ? null : LocalDate.Companion.parse(date, LocalDate.Formats.INSTANCE.getISO());
    }

    /**
     * The link's "time" (ISO, 08:30), or null without one; another form throws.
     */
    public LocalTime parseTime(HashMap<String, String> params) {
        String time = params.get("time");
        return time == null ? null : LocalTime.Companion.parse(time, LocalTime.Formats.INSTANCE.getISO());
    }

    /**
     * Opens the station board that the link asks for, with its station ("input"), date and time. A
     * link that starts the request needs its station: it is looked up first (blocking), and without
     * a match nothing opens; it shows the board at once.
     */
    public void handleLinkParams(HashMap<String, String> params) {
        // Only the presence of the key counts, so both ?start and ?start=false start the request.
        boolean start = params.containsKey("start");
        Location station = start ? resolveStation(params) : null;
        if (start && station == null) {
            return;
        }
        // Without start, the input text is passed on as a Location built from the bare name, with
        // no blocking lookup.
        if (station == null && params.get("input") != null) {
            station = new Location(params.get("input"));
        }
        // The request is stored before openScreen, so it is in place when the navigation runs.
        StationBoardScreen.requestFromLink(station, parseDate(params), parseTime(params), start);
        openScreen("stationboard");
    }

    /**
     * The station that the link's "input" names, or null; blocks while it is looked up.
     */
    public Location resolveStation(HashMap<String, String> params) {
        String input = params.get("input");
        return input == null ? null : UniversalLinkHandler.findLocationByName(activity.getApplicationContext(), input);
    }

    /**
     * Opens the connection search for the link, with the stations already found or null; with a
     * start or destination, the search runs at once (now).
     */
    public void startConnectionSearch(HashMap<String, String> params, Location start, Location destination, Location via) {
        // With neither station, linkSearch is left as it was and the search screen simply opens.
        if (start != null || destination != null) {
            ArrayList<Location> vias = new ArrayList<>();
            ArrayList<Integer> stays = new ArrayList<>();
            // vias and stays stay index-aligned: each via gets a stay of 0.
            if (via != null) {
                vias.add(via);
                stays.add(0);
            }
            ConnectionScreen.linkSearch.setValue(new Connection(new ConnectionRequestParams(start, destination, null, true, vias, stays), null));
        }
        openScreen("connectionsearch");
    }

    /**
     * Opens the connection that a recon or storageRecon link rebuilds from its "ctxRecon" (blocking
     * while the server rebuilds it); false without a context or when it cannot be rebuilt.
     */
    public boolean handleReconstruction(String method, HashMap<String, String> params) {
        String context = params.get("ctxRecon");
        // Without ctxRecon no rebuild is attempted; both that case and a null from reconstruct end
        // in false below.
        de.talnolor.model.Connection connection = context == null ? null : ConnectionDetails.reconstruct(activity.getApplicationContext(), context);
        if (connection == null) {
            return false;
        }
        // The stored connection is what the "connection" action's screen, made by
        // ConnectionDetails.forLink, is built from.
        ConnectionDetails.setLinkConnection(connection);
        return openScreen("connection");
    }

    /**
     * Opens the map; a link with a station ("input", looked up blocking) shows its marker and flyout.
     */
    public boolean showMap(HashMap<String, String> params) {
        // A missing or unmatched station still opens the map, just without a marker.
        Location location = resolveStation(params);
        if (location != null) {
            MapScreen.showLocationFromLink(location);
        }
        return openScreen("map");
    }

    /**
     * Runs the navigation action with the tag on the UI thread; false when there is none.
     */
    public boolean openScreen(String tag) {
        // A Java lambda can only capture effectively final locals, so the lambda writes its result
        // into this one-element array, which is read after the call returns.
        boolean[] opened = new boolean[1];
        // Each call makes a new MainNavigationHandler, which looks the tag up in
        // NavigationActionProvider.
        AppUtils.runOnUiThreadAndWait(() -> opened[0] = new MainNavigationHandler(activity).performNavigation(activity, tag));
        return opened[0];
    }

    /**
     * Opens the menu entry with the tag and marks it as the selected one; false when there is none.
     */
    public boolean openMenuItem(String tag) {
        // The selection is posted only when the navigation took place, so an unknown tag leaves
        // the drawer's selection unchanged.
        if (!openScreen(tag)) {
            return false;
        }
        TalnolorMenuProvider.getDrawerEntryChanged().postValue(tag);
        return true;
    }
}

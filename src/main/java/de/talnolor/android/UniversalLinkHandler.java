/*
 * Handles app links by their query parameters. Links carrying both context and ulVersion are
 * accepted only when the ulVersion major number equals the configured UNIVERSAL_LINKING_VERSION.
 * They are then dispatched to connection search, reconstruction, map, booking, the profile screen
 * or generic parameter handling. Links without them may carry a ds value, which starts a
 * ShowErrorTask on a new thread. Station parameters are resolved by a blocking location match, so
 * that kind of parameter handling runs on a worker thread behind a wait dialog.
 */
package de.talnolor.android;

import android.content.Context;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.app.MainConfig;
import de.talnolor.model.Location;
import de.talnolor.utils.AppUtils;

import talnolor.BookingLinks;
import talnolor.FragmentController;
import talnolor.TalnolorBaseActivity;
import talnolor.LocationMatchRequest;
import talnolor.LocationService;
import talnolor.LocationServiceProvider;
import talnolor.ShowConnectionTask;
import talnolor.ShowErrorTask;

import java.util.HashMap;
import java.util.List;

/**
 * Handles preprocessed http links of the app
 */
public final class UniversalLinkHandler
extends BaseLinkHandler {

    /**
     * Assigned on the UI thread by showWaitDialog and dismissed from the worker thread started in
     * handleLinkParams.
     */
    public AlertDialog progressDialog;

    public UniversalLinkHandler(TalnolorBaseActivity activity,
                                FragmentController fragmentController, Uri uri) {
        super(activity, fragmentController, uri);
    }

    @Override
    public final String getSectionName() {
        return "products";
    }

    @Override
    public final void handleLinkParams(HashMap params) {
        // Only start combined with input or stationId can trigger the blocking station lookup, so
        // only that case moves off the calling thread; everything else is handled synchronously.
        if (params.containsKey("start") && (params.containsKey("input") || params.containsKey("stationId"))) {
            Thread t = new Thread(() -> {
                // showWaitDialog waits for the UI thread, so progressDialog is set before the
                // dismiss below runs.
                showWaitDialog();
                super.handleLinkParams(params);
                progressDialog.dismiss();
            });
            t.start();
        } else {
            super.handleLinkParams(params);
        }
    }

    @Override
    public final Location resolveStation(HashMap params) {
        // The stationId parameter takes priority; the base resolution runs when it is absent or
        // matches nothing.
        Location location = findStationFromParam("stationId", params);
        if (location == null) {
            location = super.resolveStation(params);
        }
        return location;
    }

    /**
     * Looks up the best matching location for the given name.
     */
    public static Location findLocationByName(Context context, String locationName) {
        // A location carrying only the name serves as the search template.
        Location.Builder builder = new Location.Builder();
        builder.name = locationName;
        Location location = builder.build();
        LocationMatchRequest req = new LocationMatchRequest(location);

        LocationService locationService = LocationServiceProvider.get(context);
        try {
            // Blocks until the search returns; the first match wins, and an empty result or any
            // thrown error yields null.
            List<Location> existingLocations = locationService.locationMatchSearchBlocking(req);

            if (!existingLocations.isEmpty()) {
                return existingLocations.get(0);
            }
        } catch (Throwable e) {
            // Nothing to do here.
        }
        return null;
    }

    public final Location findStationFromParam(String name, HashMap params) {
        if (params.containsKey(name)) {
            // The value is cast to String, so the map must hold strings under this key.
            return findLocationByName(activity.getApplicationContext(), (String) params.get(name));
        }
        return null;
    }

    @Override
    public final boolean handleLink() {
        HashMap<String, String> params = parseQueryParams(uri);
        boolean returnValue = false;

        String context = params.get("context");

        // Versioned handling needs both keys; otherwise only the ds branch below is tried.
        if (context != null && params.containsKey("ulVersion")) {
            // support links only available for the same version!
            boolean versionCorrect = false;

            try {
                String classVersion = params.get("ulVersion");

                // Keeps the major part, e.g. "2.1" becomes "2". A value such as ".5" has its dot
                // at index 0, stays unchanged, fails parseInt and counts as a mismatch.
                if (classVersion != null
                        && classVersion.indexOf('.') > 0) {
                    classVersion = classVersion.substring(0,
                            classVersion.indexOf('.'));
                }

                // Falls back to 1 when the configuration has no UNIVERSAL_LINKING_VERSION.
                if (classVersion != null
                        && Integer.parseInt(classVersion) == MainConfig.instance.getInt(
                        "UNIVERSAL_LINKING_VERSION", 1)) {
                    versionCorrect = true;
                }
            } catch (Exception e) {
                // treated as a version mismatch
            }

            if (versionCorrect) {
                // An unknown context matches no case and leaves returnValue false.
                switch (context) {
                    case "TP":
                        String tpMethod = params.get("method");
                        // A missing method means request. With SID, ZID or VID, a
                        // ShowConnectionTask runs on a new thread; otherwise a connection search
                        // starts directly. Both count as handled.
                        if (tpMethod == null || "request".equals(tpMethod)) {
                            if (params.containsKey("SID") || params.containsKey("ZID") || params.containsKey("VID")) {
                                Thread showConnectionTask = new Thread(new ShowConnectionTask(1, this, params));
                                showConnectionTask.start();
                            } else {
                                startConnectionSearch(params, null, null, null);
                            }
                            returnValue = true;
                        } else if ("recon".equals(tpMethod) || "storageRecon".equals(tpMethod)) {
                            returnValue = handleReconstruction(tpMethod, params);
                        } else {
                            handleLinkParams(params);
                            returnValue = true;
                        }
                        break;
                    case "Map":
                        returnValue = showMap(params);
                        break;
                    case "booking":
                        returnValue = BookingLinks.handle(params, activity);
                        break;
                    case "myprofile":
                        // Returns at once with the outcome of opening the screen.
                        return openScreen("openid_login");
                    case "SQ":
                        handleLinkParams(params);
                        return true;
                }

            } else {
                // On a mismatch the dialog is posted to the UI thread and the link reports as not
                // handled.
                AppUtils.runOnUiThread(new VersionMismatchDialog(
                        activity));
            }
        } else if (params.containsKey("ds")) {
            String externalTickets = params.get("ds");
            // An empty ds value falls through and returns false.
            if (!externalTickets.isEmpty()) {
                Thread showTask = new Thread(new ShowErrorTask(this, externalTickets, 1));
                showTask.start();
                return true;
            }
        }

        return returnValue;
    }

    public final void showWaitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.haf_universallink_wait);

        // Waits so that progressDialog is assigned before the calling thread goes on to dismiss
        // it.
        AppUtils.runOnUiThreadAndWait(new Runnable() {
            @Override
            public void run() {
                progressDialog = builder.create();
                progressDialog.show();
            }
        });
    }
}

/*
 * Robolectric tests for how TariffSearchActivity handles incoming links: https universal links
 * through UniversalLinkHandler, and links on the app's inter-app scheme through
 * InterAppUriHandler. Most tests start the activity with an ACTION_VIEW intent and check the
 * screen its fragment controller ends on. A refused or unknown link leaves the normal start on
 * MoreScreen. Version and parameter rules are probed by calling handleLink directly on a new
 * handler with a chosen query.
 */
package de.talnolor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.MoreScreen;
import de.talnolor.app.menu.TalnolorMenuProvider;
import de.talnolor.model.Location;
import de.talnolor.model.LocationType;
import de.talnolor.utils.JsonParcel;

import java.io.InputStream;

import java.util.Collections;
import java.util.HashMap;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import talnolor.AddressesFragment;
import talnolor.DateTimeFragment;
import talnolor.LocationServiceProvider;
import talnolor.TrainSearchParams;
import talnolor.WebViewScreen;

@RunWith(RobolectricTestRunner.class)
public class LinkTest {

    private static TariffSearchActivity view(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        TariffSearchActivity activity = Robolectric.buildActivity(TariffSearchActivity.class, intent).setup().get();
        // Idles the main looper so that work queued during startup, such as the link's screen
        // change, has run.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static boolean universal(TariffSearchActivity activity, String query) {
        // Builds a new handler over a localhost universal link with the given query and returns
        // whether it handled the link.
        return new UniversalLinkHandler(activity, activity.getFragmentController(),
                Uri.parse("https://localhost/link?" + query)).handleLink();
    }

    @Test
    public void universalLinkOfAnotherVersionShowsTheMismatchDialog() {
        // A ulVersion of 3.2 has a major part the app refuses, so the mismatch dialog appears.
        TariffSearchActivity activity = view("https://localhost/link?context=TP&ulVersion=3.2");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("This link cannot be opened with this version of the app.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // not handled: the normal start below the dialog
        assertTrue(activity.getFragmentController().getCurrentScreen() instanceof MoreScreen);
    }

    @Test
    public void interAppLinkOpensTheRegisteredScreen() {
        // The screen name URL_CONTACT opens a WebViewScreen with the contact URL in its arguments.
        TariffSearchActivity activity = view(BuildConfig.TALNOLOR_INTERAPP_SCHEME + "://eos?screen=URL_CONTACT");

        WebViewScreen screen = (WebViewScreen) activity.getFragmentController().getCurrentScreen();
        assertEquals("http://localhost:8080/contact", screen.requireArguments().getString(WebViewScreen.ARG_URL));
    }

    @Test
    public void trainSearchLinkOpensTheDateTimeScreenWithTheParsedRequestAndABadDateGivesTheNormalStart() {
        TariffSearchActivity activity = view(BuildConfig.TALNOLOR_INTERAPP_SCHEME
                + "://trainsearch?input=Harbour&station=Main%20Station&date=2026-03-14&time=08:30");

        DateTimeFragment screen = (DateTimeFragment) activity.getFragmentController().getCurrentScreen();
        // The parsed request reaches the screen as a JsonParcel, which decodes with the
        // TrainSearchParams serializer.
        JsonParcel parcel = screen.requireArguments().getParcelable(DateTimeFragment.ARG_REQUEST_PARAMS);
        TrainSearchParams params = parcel.decode(TrainSearchParams.Companion.serializer());
        assertEquals("Harbour", params.getInput());
        assertEquals("2026-03-14 08:30", params.getDate() + " " + params.getTime());
        // The station parameter becomes a selectable STATION destination, labelled "Station: "
        // followed by its name.
        assertEquals(LocationType.STATION, params.getDestination().getType());
        assertTrue(params.getDestination().isSelectable());
        assertEquals("Station: Main Station",
                ((TextView) screen.requireView().findViewById(R.id.haf_datetime_station)).getText().toString());

        // A date that is not in year-month-day form is refused, and the activity keeps its normal
        // start.
        activity = view(BuildConfig.TALNOLOR_INTERAPP_SCHEME + "://trainsearch?date=14.03.2026");
        assertTrue(activity.getFragmentController().getCurrentScreen() instanceof MoreScreen);
    }

    @Test
    public void addressesLinkOpensTheAddressesWhereTheAppHasALogin() {
        // the shop's TConnect login is registered ("openid_login"), so the addresses open even when
        // ADDRESSES_ENABLED is off
        String link = BuildConfig.TALNOLOR_INTERAPP_SCHEME + "://addresses";
        assertTrue(view(link).getFragmentController().getCurrentScreen() instanceof AddressesFragment);
    }

    @Test
    public void menuLinkSelectsItsEntryAndAnUnknownHostGivesTheNormalStart() {
        TalnolorMenuProvider.getDrawerEntryChanged().setValue(null); // shared by all tests
        TariffSearchActivity activity = view(BuildConfig.TALNOLOR_INTERAPP_SCHEME + "://menu?site=more");
        assertTrue(activity.getFragmentController().getCurrentScreen() instanceof MoreScreen);
        // site=more also marks the navigation item tagged "more" as selected.
        assertTrue(((ViewGroup) activity.findViewById(R.id.haf_app_navigation)).findViewWithTag("more").isSelected());

        // An unknown host falls back to the normal start, and an unknown site under the menu host
        // is not handled.
        activity = view(BuildConfig.TALNOLOR_INTERAPP_SCHEME + "://nowhere?site=more");
        assertTrue(activity.getFragmentController().getCurrentScreen() instanceof MoreScreen);
        assertFalse(new talnolor.InterAppUriHandler(activity, activity.getFragmentController(),
                Uri.parse(BuildConfig.TALNOLOR_INTERAPP_SCHEME + "://menu?site=nowhere")).handleLink());
    }

    @Test
    public void onlyTheMajorPartOfTheVersionCountsAndALeadingDotIsAMismatch() {
        TariffSearchActivity activity = view("https://localhost/link");

        // Version 1.7 is accepted with no dialog while 3.2 above was refused, so only the part
        // before the first dot is compared.
        assertTrue(universal(activity, "context=SQ&ulVersion=1.7"));
        assertNull(ShadowDialog.getLatestDialog());

        // ".1" has an empty major part, which counts as a mismatch and shows the dialog.
        assertFalse(universal(activity, "context=SQ&ulVersion=.1"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void linkWithoutVersionOrWithAnEmptyDsIsNotHandled() {
        TariffSearchActivity activity = view("https://localhost/link");

        // A link without ulVersion, or with only an empty ds, is refused without showing any
        // dialog.
        assertFalse(universal(activity, "context=SQ"));
        assertFalse(universal(activity, "ds="));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void stationIdComesFirstAndTheNameWhenItMatchesNothing() {
        TariffSearchActivity activity = view("https://localhost/link");
        // Uri.EMPTY is enough here, because resolveStation takes its parameters from the map.
        UniversalLinkHandler handler = new UniversalLinkHandler(activity, activity.getFragmentController(), Uri.EMPTY);
        HashMap<String, String> params = new HashMap<>();
        params.put("stationId", "S1");
        params.put("input", "Square");
        // without the journey planner's server a search fails and finds nothing
        assertNull(handler.resolveStation(params));

        // This stub search finds one location, named after the request plus " station", when the
        // request's location name starts with "S", and nothing otherwise. So "S1" is found by its
        // id; with "X1" the id finds nothing, and the input "Square" is searched instead.
        LocationServiceProvider.service = request -> request.location.getName().startsWith("S")
                ? Collections.singletonList(new Location(request.location.getName() + " station")) : Collections.emptyList();
        try {
            assertEquals("S1 station", handler.resolveStation(params).getName());
            params.put("stationId", "X1");
            assertEquals("Square station", handler.resolveStation(params).getName());
        } finally {
            // The service is static, so it is restored even when an assertion fails.
            LocationServiceProvider.service = null;
        }
    }
}

/*
 * Drives the station board, location search, station info and positioning code in Robolectric.
 * Each test opens an HciStandIn server, launches the search activity through it by a link, an
 * inter-app link or a plain main intent, and closes the server at the end. Helpers wait with
 * HciStandIn.idleUntil for screens to change, lay the window out at a fixed size so pagers and
 * lists create their pages and rows, and read the departure, arrival or info tab back as text.
 * Position tests grant the location permissions and feed fixes to the shadow LocationManager.
 */
package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import de.talnolor.android.BuildConfig;
import de.talnolor.android.R;
import de.talnolor.android.TariffSearchActivity;
import de.talnolor.app.menu.MainNavigationHandler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class StationBoardTest {

    /**
     * The screen the activity's fragment controller shows now; helpers poll it to see navigation
     * finish.
     */
    private static Fragment current(TariffSearchActivity activity) {
        return activity.getFragmentController().getCurrentScreen();
    }

    /** Lays the screen out, as a device would, so that its pager and lists make their pages and rows. */
    private static void layout(TariffSearchActivity activity) {
        // Exact specs measure the whole window at a fixed 1080 by 1920 size, and the idle then
        // runs whatever the layout posted.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of the overview's departure (or arrival) tab, once loaded: time, line, direction. */
    private static List<String> rows(TariffSearchActivity activity, boolean departure) throws InterruptedException {
        // Waits until the result overview is shown, then selects the tab whose title matches the
        // direction.
        HciStandIn.idleUntil(() -> current(activity) instanceof StationTableOverviewFragment);
        StationTableOverviewFragment overview = showTab(activity, departure ? R.string.haf_title_stationtable_dep : R.string.haf_title_stationtable_arr);
        // A one-element array lets the polled lambda hand back the fragment it found, as Java
        // lambdas capture only effectively final locals.
        StationTableResultFragment[] tab = new StationTableResultFragment[1];
        HciStandIn.idleUntil(() -> {
            // The layout is repeated on each poll because the pager adds its tab fragments only
            // after a layout.
            layout(activity);
            for (Fragment child : overview.getChildFragmentManager().getFragments()) {
                // A tab fits when its direction matches and its status view is not visible, which
                // the helper takes as loaded. A later fitting tab overwrites an earlier one.
                if (child instanceof StationTableResultFragment && ((StationTableResultFragment) child).getDeparture() == departure
                        && child.getView() != null && child.requireView().findViewById(R.id.stationtable_status).getVisibility() != View.VISIBLE) {
                    tab[0] = (StationTableResultFragment) child;
                }
            }
            return tab[0] != null;
        });
        RecyclerView list = tab[0].requireView().findViewById(R.id.stationtable_list);
        // Measuring with zero specs leaves the size unspecified. The list is then laid out 3000
        // pixels tall, taller than the screen, so more rows are bound.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row reads as time, line and direction separated by spaces, for example "08:05
            // U2 → University", or "08:05 U2 from Stadium" on the arrival tab.
            rows.add(text(row, R.id.stationtable_time) + " " + text(row, R.id.stationtable_product) + " " + text(row, R.id.stationtable_direction));
        }
        return rows;
    }

    /**
     * Selects every tab whose text equals the given string resource; when none does, the selection
     * is left unchanged.
     */
    private static StationTableOverviewFragment showTab(TariffSearchActivity activity, int titleResId) {
        StationTableOverviewFragment overview = (StationTableOverviewFragment) current(activity);
        TabLayout tabs = overview.requireView().findViewById(R.id.haf_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (activity.getString(titleResId).equals(String.valueOf(tabs.getTabAt(i).getText()))) tabs.getTabAt(i).select();
        }
        return overview;
    }

    /** The overview's info tab, once its details are shown. */
    private static View infoTab(TariffSearchActivity activity) throws InterruptedException {
        HciStandIn.idleUntil(() -> current(activity) instanceof StationTableOverviewFragment);
        StationTableOverviewFragment overview = showTab(activity, R.string.haf_title_station_info);
        View[] info = new View[1];
        // As in rows(), the info fragment counts as shown once its details container has at least
        // one child.
        HciStandIn.idleUntil(() -> {
            layout(activity);
            for (Fragment child : overview.getChildFragmentManager().getFragments()) {
                if (child instanceof StationInfoFragment && child.getView() != null
                        && ((ViewGroup) child.requireView().findViewById(R.id.station_info_details)).getChildCount() > 0) {
                    info[0] = child.requireView();
                }
            }
            return info[0] != null;
        });
        return info[0];
    }

    /**
     * Throws ClassCastException when the view with that id is not a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens the location search from the station board's form. */
    private static LocationSearchScreen searchFromForm(TariffSearchActivity activity) throws InterruptedException {
        // The main navigation is asked for the "stationboard" entry, and a click on the station
        // field then opens the location search.
        new MainNavigationHandler(activity).performNavigation(activity, "stationboard");
        HciStandIn.idleUntil(() -> current(activity) instanceof StationBoardScreen);
        current(activity).requireView().findViewById(R.id.stationboard_input_station).performClick();
        HciStandIn.idleUntil(() -> current(activity) instanceof LocationSearchScreen);
        return (LocationSearchScreen) current(activity);
    }

    private static void type(LocationSearchScreen search, String text) throws InterruptedException {
        ((EditText) search.requireView().findViewById(R.id.location_search_input)).setText(text);
        // Advancing the clock by the typing delay lets the delayed suggestion request start. The
        // wait then ends at the first results or at a shown status.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SuggestionsViewModel.TYPING_DELAY_MS));
        HciStandIn.idleUntil(() -> !search.getAdapter().results.isEmpty() || search.requireView().findViewById(R.id.location_search_status).getVisibility() == View.VISIBLE);
    }

    private static void allowPositionAt(double latitude, double longitude) {
        // Grants both location permissions, enables GPS and sets a last known fix stamped with the
        // current time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void aStationBoardLinkShowsTheDeparturesOfItsStationFromTheTimeAsked() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            TariffSearchActivity activity = standIn.launch(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://localhost/link?context=SQ&ulVersion=1&start=1&input=Main%20Station&date=2026-03-14&time=08:00")));

            // The link names the station and an 08:00 start, so the first departures are 08:05,
            // 08:07 and 08:09, and the station becomes the action bar title.
            List<String> rows = rows(activity, true);
            assertEquals("08:05 U2 → University", rows.get(0));
            assertEquals("08:07 U2 → Stadium", rows.get(1));
            assertEquals("08:09 S1 → Airport", rows.get(2));
            assertEquals("Main Station", activity.getSupportActionBar().getTitle().toString());

            // the product filter: without the U-Bahn only the S-Bahn's departures
            ViewGroup products = current(activity).requireView().findViewById(R.id.check_products_filter);
            assertEquals("U-Bahn", ((TextView) products.getChildAt(1)).getText().toString());
            // Child 1 of the product filter is the U-Bahn. Clicking it deselects it and the board
            // reloads, leaving the S1 departures at 08:09 and 08:18.
            products.getChildAt(1).performClick();
            rows = rows(activity, true);
            assertEquals("08:09 S1 → Airport", rows.get(0));
            assertEquals("08:18 S1 → Harbour", rows.get(1));
        }
    }

    @Test
    public void theFormsMenuSwitchesToTheArrivalsOfTheLinksStation() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            TariffSearchActivity activity = standIn.launch(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(BuildConfig.TALNOLOR_INTERAPP_SCHEME + "://stboard?input=Main%20Station&time=08:00")));
            // The inter-app link fills the form with the station rather than showing a board.
            HciStandIn.idleUntil(() -> current(activity) instanceof StationBoardScreen);
            StationBoardScreen form = (StationBoardScreen) current(activity);
            assertEquals("Main Station", text(form.requireView(), R.id.stationboard_input_station));

            form.requireView().findViewById(R.id.stationboard_button_type).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            // The popup's listener is called directly with item 2, the arrivals entry, as the
            // button text then shows.
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(2));
            assertEquals("Arrivals", ((Button) form.requireView().findViewById(R.id.stationboard_button_type)).getText().toString());
            form.requireView().findViewById(R.id.stationboard_button_search).performClick();

            // The arrival tab shows the U2 coming from Stadium, while the departure tab still
            // lists the departures.
            assertEquals("08:05 U2 from Stadium", rows(activity, false).get(0));
            assertEquals("08:05 U2 → University", rows(activity, true).get(0));
        }
    }

    @Test
    public void theLocationSearchFindsAStationByNameForTheFormAndKeepsItInTheHistory() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            TariffSearchActivity activity = standIn.launch(new Intent(Intent.ACTION_MAIN));
            LocationSearchScreen search = searchFromForm(activity);
            // The lower-case "market" finds Market Square as the first result.
            type(search, "market");
            assertEquals("Market Square", search.getAdapter().results.get(0).getLocation().getName());

            // Choosing the result returns to the form with the station filled in.
            search.onLocationChosen(search.getAdapter().results.get(0).getLocation());
            HciStandIn.idleUntil(() -> current(activity) instanceof StationBoardScreen);
            StationBoardScreen form = (StationBoardScreen) current(activity);
            assertEquals("Market Square", text(form.requireView(), R.id.stationboard_input_station));
            form.requireView().findViewById(R.id.stationboard_button_search).performClick();
            // Every departure from Market Square is a U2.
            for (String row : rows(activity, true)) {
                assertTrue(row, row.contains(" U2 → "));
            }

            // Going back and opening the search again shows the chosen station first, taken from
            // the history.
            activity.getFragmentController().back();
            shadowOf(Looper.getMainLooper()).idle();
            search = searchFromForm(activity);
            assertEquals(Suggestion.Source.HISTORY, search.getAdapter().results.get(0).getSource());
            assertEquals("Market Square", search.getAdapter().results.get(0).getLocation().getName());
        }
    }

    @Test
    public void anEmptyFieldOffersThePositionAndAnUnknownNameTheServersAnswer() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            TariffSearchActivity activity = standIn.launch(new Intent(Intent.ACTION_MAIN));
            LocationSearchScreen search = searchFromForm(activity);
            // With an empty field only two fixed entries are offered, current position first and
            // nearby stations second, and there are no results.
            assertEquals(2, search.getAdapter().defaultItems.size());
            assertEquals(SpecialLocationItem.Type.CURRENT_POS, search.getAdapter().defaultItems.get(0).getType());
            assertEquals(SpecialLocationItem.Type.SEARCH_NEARBY, search.getAdapter().defaultItems.get(1).getType());
            assertTrue(search.getAdapter().results.isEmpty());

            type(search, "Nowhere");
            // A name without matches removes the fixed entries and leaves no results. The status
            // shows the server's message, which holds the typed name in lower case.
            assertTrue(search.getAdapter().defaultItems.isEmpty());
            assertTrue(search.getAdapter().results.isEmpty());
            String status = text(search.requireView(), R.id.location_search_status);
            assertTrue(status, status.contains("No location matches nowhere"));
            // and the screen logs the server's error
            assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag(LocationSearchScreen.TAG).get(0).msg.contains("No location matches nowhere"));
        }
    }

    @Test
    public void withoutThePermissionThePositionAsksForIt() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            TariffSearchActivity activity = standIn.launch(new Intent(Intent.ACTION_MAIN));
            LocationSearchScreen search = searchFromForm(activity);
            // No permission is granted in this test, so the position request shows its message and
            // does not start resolving.
            search.currentPositionButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // The message is searched through the whole window by findText, so its view type and
            // place do not matter.
            assertTrue(findText((ViewGroup) activity.getWindow().getDecorView(), "The position needs the location permission."));
            assertFalse(search.viewModel.resolvingPosition.getValue());
            assertTrue(current(activity) instanceof LocationSearchScreen);
        }
    }

    @Test
    public void theCurrentPositionShowsTheBoardOfTheNearestStation() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            // The fix is set before launch, so the last known location is there when the position
            // button is pressed.
            allowPositionAt(48.1052, 11.5898);
            TariffSearchActivity activity = standIn.launch(new Intent(Intent.ACTION_MAIN));
            LocationSearchScreen search = searchFromForm(activity);
            search.currentPositionButton.performClick();
            HciStandIn.idleUntil(() -> current(activity) instanceof StationBoardScreen);
            StationBoardScreen form = (StationBoardScreen) current(activity);
            // The form shows "Current position" as its station. The board it searches has only B3
            // rows under the title Zoo.
            assertEquals("Current position", text(form.requireView(), R.id.stationboard_input_station));
            form.requireView().findViewById(R.id.stationboard_button_search).performClick();

            for (String row : rows(activity, true)) {
                assertTrue(row, row.contains(" B3 "));
            }
            assertEquals("Zoo", activity.getSupportActionBar().getTitle().toString());
        }
    }

    @Test
    public void stationsNearbyComeNearestFirst() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            // The fix has the coordinates that the comparator test gives Market Square, which the
            // nearby list puts first.
            allowPositionAt(48.1500, 11.5650);
            TariffSearchActivity activity = standIn.launch(new Intent(Intent.ACTION_MAIN));
            LocationSearchScreen search = searchFromForm(activity);
            // Chooses the nearby entry directly and waits for the first results.
            search.onSpecialItemChosen(SpecialLocationItem.Type.SEARCH_NEARBY);
            HciStandIn.idleUntil(() -> !search.getAdapter().results.isEmpty());

            List<String> names = new ArrayList<>();
            for (Suggestion suggestion : search.getAdapter().results) names.add(suggestion.getLocation().getName());
            // The server's answer must list the four stations by distance, nearest first.
            assertEquals(List.of("Market Square", "Main Station", "Old Town", "University"), names);
        }
    }

    @Test
    public void theInfoTabShowsTheStationsLinesWithTheirStatusAndItsDetails() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            TariffSearchActivity activity = standIn.launch(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://localhost/link?context=SQ&ulVersion=1&start=1&input=Main%20Station")));
            // The link opens Main Station without a time; infoTab switches to its info tab and
            // waits for the details.
            View info = infoTab(activity);

            ViewGroup lines = info.findViewById(R.id.station_info_lines);
            // Two lines are listed. The second, U2, shows 78 % and a disruption text, while the
            // first keeps its text view invisible but still in the layout.
            assertEquals(2, lines.getChildCount());
            View u2 = lines.getChildAt(1);
            assertEquals("U2", text(u2, R.id.line_status_signet));
            assertEquals("78 %", text(u2, R.id.line_status_percent));
            assertEquals("Construction work: Stadium served every 20 minutes", text(u2, R.id.line_status_text));
            assertEquals(View.INVISIBLE, lines.getChildAt(0).findViewById(R.id.line_status_text).getVisibility());
            // The address, hours and description come from the station's details.
            assertEquals("Station Square 1, 80335 Talnolor", ((ContentModuleView) info.findViewById(R.id.haf_content_module_address)).getTextView().getText().toString());
            assertEquals("Mo–Su 04:30–01:00", ((ContentModuleView) info.findViewById(R.id.haf_content_module_hours)).getTextView().getText().toString());
            assertEquals("Central station with travel centre, lockers and bike parking", text(info, R.id.haf_content_module_description));
        }
    }

    @Test
    public void aStationWithBikesShowsTheirChargingData() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            TariffSearchActivity activity = standIn.launch(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://localhost/link?context=SQ&ulVersion=1&start=1&input=Harbour")));
            View info = infoTab(activity);

            // For Harbour the charging state and price are shown, and the external content button
            // is removed from the layout.
            assertEquals("E-bike charging: 6 of 8 bikes charged", ((ContentModuleView) info.findViewById(R.id.content_module_charge_level)).getTextView().getText().toString());
            assertEquals("1.00 EUR per 30 minutes", ((ContentModuleView) info.findViewById(R.id.content_module_pricing)).getTextView().getText().toString());
            assertEquals(View.GONE, info.findViewById(R.id.button_external_content).getVisibility());
        }
    }

    @Test
    public void anUnknownStationShowsTheServersAnswerOnTheBoard() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            TariffSearchActivity activity = standIn.launch(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(BuildConfig.TALNOLOR_INTERAPP_SCHEME + "://stboard?input=Nowhere")));
            HciStandIn.idleUntil(() -> current(activity) instanceof StationBoardScreen);
            // The search is started by hand, since the inter-app link only fills the form.
            current(activity).requireView().findViewById(R.id.stationboard_button_search).performClick();
            // The overview must exist and have at least one tab fragment before the status view is
            // looked for.
            HciStandIn.idleUntil(() -> current(activity) instanceof StationTableOverviewFragment
                    && ((StationTableOverviewFragment) current(activity)).getChildFragmentManager().getFragments().size() > 0);
            TextView[] status = new TextView[1];
            HciStandIn.idleUntil(() -> {
                layout(activity);
                // Only the first tab fragment is checked. Its view may not exist yet, in which
                // case the poll goes on.
                Fragment tab = ((StationTableOverviewFragment) current(activity)).getChildFragmentManager().getFragments().get(0);
                status[0] = tab.getView() == null ? null : tab.requireView().findViewById(R.id.stationtable_status);
                return status[0] != null && status[0].getText().toString().contains("No location matches nowhere");
            });
            // The status starts with the board's own failure text, ahead of the server's message.
            assertTrue(status[0].getText().toString(), status[0].getText().toString().startsWith("The station board failed"));
        }
    }

    @Test
    public void placesAreOrderedByTheirDistanceFromTheLastFix() {
        allowPositionAt(48.1500, 11.5650);
        // Requests a position after the last known fix has been placed.
        de.talnolor.positioning.PositioningHelper.requestPosition(RuntimeEnvironment.getApplication());
        List<de.talnolor.maps.LocationParams> places = new ArrayList<>();
        places.add(new de.talnolor.maps.LocationParams(new de.talnolor.model.Location("University", de.talnolor.model.LocationType.STATION, new de.talnolor.model.LineSegment(48.1620, 11.5820))));
        places.add(new de.talnolor.maps.LocationParams(new de.talnolor.model.Location("Nowhere known")));
        // Market Square sits at the fix itself, so its distance is zero and it sorts first. Main
        // Station and University follow by growing distance.
        places.add(new de.talnolor.maps.LocationParams(new de.talnolor.model.Location("Market Square", de.talnolor.model.LocationType.STATION, new de.talnolor.model.LineSegment(48.1500, 11.5650))));
        places.add(new de.talnolor.maps.LocationParams(new de.talnolor.model.Location("Main Station", de.talnolor.model.LocationType.STATION, new de.talnolor.model.LineSegment(48.1402, 11.5600))));

        // The comparator measures each place from the position its LocationHelper holds.
        places.sort(new DistanceComparator<>(new LocationHelper(RuntimeEnvironment.getApplication())));
        List<String> names = new ArrayList<>();
        for (de.talnolor.maps.LocationParams place : places) names.add(place.getLocation().getName());
        // a place without a position comes last
        assertEquals(List.of("Market Square", "Main Station", "University", "Nowhere known"), names);
    }

    @Test
    public void theFirstFixEndsTheRequestsOfBothProviders() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Both providers are enabled, so the position request can get fixes from either.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        de.talnolor.positioning.PositioningHelper.requestPosition(RuntimeEnvironment.getApplication());
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            android.location.Location fix = new android.location.Location(provider);
            // The GPS fix at latitude 48.15 arrives first and the network fix at 47.0 second. The
            // last fix stays 48.15, so the second one is no longer taken.
            fix.setLatitude(LocationManager.GPS_PROVIDER.equals(provider) ? 48.15 : 47.0);
            fix.setLongitude(11.565);
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(48.15, de.talnolor.positioning.PositioningHelper.getLastFix().getLatitude(), 1e-6);
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string
     * exactly; it returns at the first hit.
     */
    private static boolean findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) return true;
            if (child instanceof ViewGroup && findText((ViewGroup) child, text)) return true;
        }
        return false;
    }
}

/*
 * Drives the connection search form in a Robolectric-launched TariffSearchActivity, where open
 * navigates to the search screen and waits until it is current. The via tests check that a via
 * chosen in ViaEditScreen, through the location loader or the history list, is taken only if it is
 * a station. One test checks that offline-only mode reports no offline timetable. Another checks
 * that a history tile starts a search from the device's current position.
 */
package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.android.TariffSearchActivity;
import de.talnolor.app.menu.MainNavigationHandler;
import de.talnolor.model.Location;
import de.talnolor.model.LocationType;
import de.talnolor.ui.planner.screen.ViaEditScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionFormTest {

    private static ConnectionScreen open(TariffSearchActivity activity) throws InterruptedException {
        new MainNavigationHandler(activity).performNavigation(activity, "connectionsearch");
        HciStandIn.idleUntil(() -> activity.getFragmentController().getCurrentScreen() instanceof ConnectionScreen);
        return (ConnectionScreen) activity.getFragmentController().getCurrentScreen();
    }

    @Test
    public void aViaAddedAndChosenGoesIntoTheSearch() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            TariffSearchActivity activity = standIn.launch(new Intent(Intent.ACTION_MAIN));
            ConnectionScreen search = open(activity);
            ((EditText) search.requireView().findViewById(R.id.connection_input_start)).setText("Harbour");
            ((EditText) search.requireView().findViewById(R.id.connection_input_target)).setText("University");
            // The vias button opens ViaEditScreen through the fragment controller, so the test
            // waits until it is current.
            search.requireView().findViewById(R.id.connection_button_vias).performClick();
            HciStandIn.idleUntil(() -> activity.getFragmentController().getCurrentScreen() instanceof ViaEditScreen);
            ViaEditScreen vias = (ViaEditScreen) activity.getFragmentController().getCurrentScreen();

            vias.requireView().findViewById(R.id.via_button_add).performClick();
            // a blank row in the first slot, still empty for the search
            assertEquals(1, ((ViewGroup) vias.requireView().findViewById(R.id.via_list)).getChildCount());
            assertNull(vias.getViewModel().state.getValue().getVia(0));
            // the location search's choice fills the empty slot (NearbyStationLoader), with the
            // vias' type STATION only a station
            NearbyStationLoader loader = new NearbyStationLoader(vias.getViewModel().state, vias, vias.getViewModel(), () -> { });
            // A location made from a name alone is not a station, so even after the main looper
            // runs the slot stays empty.
            loader.invoke(new Location("Harbour Street"), false);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(vias.getViewModel().state.getValue().getVia(0));
            // A STATION fills the slot, but asynchronously, hence the wait.
            loader.invoke(new Location("Main Station", LocationType.STATION), false);
            HciStandIn.idleUntil(() -> vias.getViewModel().state.getValue().getVia(0) != null);
            // Done returns to the search screen, and the request built there must carry the chosen
            // via.
            vias.requireView().findViewById(R.id.via_button_done).performClick();
            HciStandIn.idleUntil(() -> activity.getFragmentController().getCurrentScreen() instanceof ConnectionScreen);

            ConnectionScreen again = (ConnectionScreen) activity.getFragmentController().getCurrentScreen();
            assertEquals("Main Station", again.buildRequest(true).getParams().getVia(0).getName());
        }
    }

    @Test
    public void aHistoryLocationPickedInTheViaEditorIsMarkedUsedAndTakenAsAStationVia() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            TariffSearchActivity activity = standIn.launch(new Intent(Intent.ACTION_MAIN));
            // Both locations go into the history before the editor opens, so its history list
            // shows them.
            HistoryItems.add(new Location("Harbour Street"));
            HistoryItems.add(new Location("Main Station", LocationType.STATION));
            open(activity).requireView().findViewById(R.id.connection_button_vias).performClick();
            HciStandIn.idleUntil(() -> activity.getFragmentController().getCurrentScreen() instanceof ViaEditScreen);
            ViaEditScreen vias = (ViaEditScreen) activity.getFragmentController().getCurrentScreen();
            // via_history wraps the row list as its first child.
            ViewGroup history = (ViewGroup) ((ViewGroup) vias.requireView().findViewById(R.id.via_history)).getChildAt(0);

            // the vias take stations only: the street is counted as used, but no via
            history.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(vias.getViewModel().state.getValue().getVia(0));
            // After the click, the street's use count is 2 and the rows reorder, leaving Main
            // Station in the second row.
            assertEquals(2, HistoryItems.all().get(0).getUseCount());
            assertEquals("Main Station", ((TextView) history.getChildAt(1)).getText().toString());
            // Clicking that row now sets the station as the first via.
            history.getChildAt(1).performClick();
            HciStandIn.idleUntil(() -> vias.getViewModel().state.getValue().getVia(0) != null);
            assertEquals("Main Station", vias.getViewModel().state.getValue().getVia(0).getName());
        }
    }

    @Test
    public void theOfflineOnlyModeFindsNoOfflineTimetable() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            ConnectionScreen search = open(standIn.launch(new Intent(Intent.ACTION_MAIN)));
            // Switches to offline-only before the search runs.
            search.requireView().findViewById(R.id.connection_button_offline).performClick();
            ((EditText) search.requireView().findViewById(R.id.connection_input_start)).setText("Airport");
            ((EditText) search.requireView().findViewById(R.id.connection_input_target)).setText("Stadium");
            search.requireView().findViewById(R.id.connection_button_search).performClick();
            HciStandIn.idleUntil(() -> search.getViewModel().getState().getValue() != null && !search.getViewModel().getState().getValue().isLoading());

            // With no offline timetable available, the status must show the offline-none string.
            assertEquals(search.getString(R.string.haf_connection_offline_none),
                    ((TextView) search.requireView().findViewById(R.id.connection_status)).getText().toString());
            // Puts the mode selector back to ONLINE once the check is done.
            search.modeSelector.select(ModeOption.ONLINE);
        }
    }

    @Test
    public void aTakeMeThereTileSearchesFromTheCurrentPosition() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            // Permissions, an enabled GPS provider and a last known fix are all in place before
            // the activity launches.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
            shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(48.15);
            fix.setLongitude(11.565);
            // The fix is stamped with the current time.
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
            TariffSearchActivity activity = standIn.launch(new Intent(Intent.ACTION_MAIN));
            // A station in the history gives the search screen a tile; the first tile is expected
            // to lead to Zoo.
            HistoryItems.add(new Location("Zoo", LocationType.STATION));
            ConnectionScreen search = open(activity);
            RecyclerView tiles = search.requireView().findViewById(R.id.recyclerview_drag_and_drop);
            // Tiles load asynchronously, so the click waits until at least one exists.
            HciStandIn.idleUntil(() -> tiles.getChildCount() > 0);

            // Clicking the tile must build a request to Zoo whose start is the current position
            // rather than a named place.
            tiles.getChildAt(0).performClick();
            HciStandIn.idleUntil(() -> search.getSearchRequest() != null);
            assertEquals("Zoo", search.getSearchRequest().getParams().getTargetLocation().getName());
            assertTrue(search.getSearchRequest().getParams().getStartLocation().isCurrentPosition());
        }
    }
}

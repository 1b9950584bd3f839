package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.android.TariffSearchActivity;
import de.talnolor.app.menu.MainNavigationHandler;
import de.talnolor.model.Location;
import de.talnolor.model.LocationType;
import de.talnolor.ui.planner.screen.ViaEditScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
            loader.invoke(new Location("Harbour Street"), false);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(vias.getViewModel().state.getValue().getVia(0));
            loader.invoke(new Location("Main Station", LocationType.STATION), false);
            HciStandIn.idleUntil(() -> vias.getViewModel().state.getValue().getVia(0) != null);
            vias.requireView().findViewById(R.id.via_button_done).performClick();
            HciStandIn.idleUntil(() -> activity.getFragmentController().getCurrentScreen() instanceof ConnectionScreen);

            ConnectionScreen again = (ConnectionScreen) activity.getFragmentController().getCurrentScreen();
            assertEquals("Main Station", again.buildRequest(true).getParams().getVia(0).getName());
        }
    }

    @Test
    public void theOfflineOnlyModeFindsNoOfflineTimetable() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            ConnectionScreen search = open(standIn.launch(new Intent(Intent.ACTION_MAIN)));
            search.requireView().findViewById(R.id.connection_button_offline).performClick();
            ((EditText) search.requireView().findViewById(R.id.connection_input_start)).setText("Airport");
            ((EditText) search.requireView().findViewById(R.id.connection_input_target)).setText("Stadium");
            search.requireView().findViewById(R.id.connection_button_search).performClick();
            HciStandIn.idleUntil(() -> search.getViewModel().getState().getValue() != null && !search.getViewModel().getState().getValue().isLoading());

            assertEquals(search.getString(R.string.haf_connection_offline_none),
                    ((TextView) search.requireView().findViewById(R.id.connection_status)).getText().toString());
            search.modeSelector.select(ModeOption.ONLINE);
        }
    }
}

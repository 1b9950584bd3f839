/*
 * Exercises the connection search screen end to end against HciStandIn. open navigates by the
 * "connectionsearch" key and waits for the ConnectionScreen, and search fills the start and target
 * fields and presses the search button. awaitSearch then polls the view model's state until a
 * value exists that is no longer loading, and results lays the list out so its rows exist as
 * children. The tests cover found connections, the refresh time and widget broadcast after a
 * search, a failed search dropping later connections, an unknown station's error, the product
 * filter, and a view link that searches on launch.
 */
package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.android.TariffSearchActivity;
import de.talnolor.app.menu.MainNavigationHandler;
import de.talnolor.widget.ConnectionWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionSearchTest {

    /**
     * The screen changes asynchronously after navigation, so the current screen is polled rather
     * than read at once.
     */
    private static ConnectionScreen open(TariffSearchActivity activity) throws InterruptedException {
        new MainNavigationHandler(activity).performNavigation(activity, "connectionsearch");
        HciStandIn.idleUntil(() -> activity.getFragmentController().getCurrentScreen() instanceof ConnectionScreen);
        return (ConnectionScreen) activity.getFragmentController().getCurrentScreen();
    }

    private static ConnectionScreen search(TariffSearchActivity activity, String from, String to) throws InterruptedException {
        return search(open(activity), from, to);
    }

    /**
     * This overload works on a screen that is already open, so a filter set beforehand stays in
     * force for the search.
     */
    private static ConnectionScreen search(ConnectionScreen screen, String from, String to) throws InterruptedException {
        ((EditText) screen.requireView().findViewById(R.id.connection_input_start)).setText(from);
        ((EditText) screen.requireView().findViewById(R.id.connection_input_target)).setText(to);
        screen.requireView().findViewById(R.id.connection_button_search).performClick();
        awaitSearch(screen);
        return screen;
    }

    private static void awaitSearch(ConnectionScreen screen) throws InterruptedException {
        // A null state means no search has produced a state yet, so the wait needs both a state
        // and the end of its loading.
        HciStandIn.idleUntil(() -> screen.getViewModel().getState().getValue() != null
                && !screen.getViewModel().getState().getValue().isLoading());
    }

    private static RecyclerView results(ConnectionScreen screen) {
        RecyclerView list = screen.requireView().findViewById(R.id.connection_results);
        // The list creates no child rows until it is measured and laid out. A 1000 by 3000 pixel
        // box gives it room for its first rows, so getChildAt can reach them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    @Test
    public void theFormFindsConnectionsBetweenTwoStations() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            TariffSearchActivity activity = standIn.launch(new Intent(Intent.ACTION_MAIN));
            // The target is typed in lower case, so the station match must not depend on case.
            ConnectionScreen screen = search(activity, "Airport", "stadium");

            RecyclerView list = results(screen);
            assertEquals(3, list.getAdapter().getItemCount());
            TextView from = list.getChildAt(0).findViewById(R.id.text_departure);
            assertEquals("from Airport", from.getText().toString());
            TextView products = list.getChildAt(0).findViewById(R.id.products);
            // The products text joins the rides with › in ride order, here S1 then U2.
            assertEquals("S1 › U2", products.getText().toString());
        }
    }

    @Test
    public void aFinishedSearchStampsItsTimeAndRedrawsThePlacedJourneyWidgets() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            TariffSearchActivity activity = standIn.launch(new Intent(Intent.ACTION_MAIN));
            // This registers a placed connection widget so that the search's update broadcast has
            // an id to name.
            int widget = shadowOf(AppWidgetManager.getInstance(activity)).createWidget(ConnectionWidgetProvider.class, R.layout.haf_widget_connection);
            ConnectionScreen screen = search(activity, "Harbour", "University");
            // An extra idle runs whatever the finished search posted, including the widget update.
            shadowOf(android.os.Looper.getMainLooper()).idle();

            assertTrue(screen.getLastRefreshTime() > 0);
            assertFalse(screen.getSwipeRefresh().isRefreshing());
            // Any update broadcast whose first id is the placed widget passes, so other broadcasts
            // sent on the way do not matter.
            assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream().anyMatch(intent ->
                    AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())
                            && intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0] == widget));
        }
    }

    @Test
    public void aFailedSearchOffersNoLaterConnectionsOfTheSearchBefore() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            ConnectionScreen screen = search(standIn.launch(new Intent(Intent.ACTION_MAIN)), "Airport", "Stadium");
            // The first search must offer later connections, or the final assertions would prove
            // nothing.
            assertTrue(screen.getViewModel().getHasLater());

            ((EditText) screen.requireView().findViewById(R.id.connection_input_target)).setText("Nowhere");
            screen.requireView().findViewById(R.id.connection_button_search).performClick();
            // Only the target changes. The wait is for an error rather than awaitSearch because
            // the state already holds the earlier search's result.
            HciStandIn.idleUntil(() -> screen.getViewModel().getState().getValue().getError() != null);

            assertFalse(screen.getViewModel().getHasLater());
            // isShown is false when the button or any ancestor is not visible.
            assertFalse(screen.requireView().findViewById(R.id.connection_button_later).isShown());
        }
    }

    @Test
    public void anUnknownStationShowsTheServersErrorAndNoConnections() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            TariffSearchActivity activity = standIn.launch(new Intent(Intent.ACTION_MAIN));
            ConnectionScreen screen = search(activity, "Airport", "Nowhere");

            // An unknown station yields no rows at all, not an empty connection.
            assertEquals(0, results(screen).getAdapter().getItemCount());
            TextView status = screen.requireView().findViewById(R.id.connection_status);
            // The server's message is matched with contains because the status may hold more text;
            // the name shows in lower case. The status text is the assertion message, so a failure
            // shows what was displayed.
            assertTrue(status.getText().toString(), status.getText().toString().contains("No location matches nowhere"));
        }
    }

    @Test
    public void theMeansOfTransportChosenLimitTheSearch() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            ConnectionScreen screen = open(standIn.launch(new Intent(Intent.ACTION_MAIN)));
            // Filter nodes come from the server's info, so the test waits for them before reading
            // the first, the product node.
            HciStandIn.idleUntil(() -> !screen.getViewModel().getFilterNodes().isEmpty());
            assertEquals("PRODUCTS", screen.getViewModel().getFilterNodes().get(0).getId());

            screen.getViewModel().onSelectionChanged("1", 0); // no S-Bahn, the only line at the Airport
            search(screen, "Airport", "Stadium");

            assertEquals(0, results(screen).getAdapter().getItemCount());
            // With the filter in force no connection exists, and the status shows the app's own
            // text rather than a server error.
            assertEquals("No connection found", ((TextView) screen.requireView().findViewById(R.id.connection_status)).getText().toString());
        }
    }

    @Test
    public void aUniversalLinkWithStationsSearchesAtOnce() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            // The view intent's query names both the start and the target station, so launching
            // with it should open the search with both fields filled.
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/link?context=TP&ulVersion=1&method=request&SID=Harbour&ZID=University"));
            TariffSearchActivity activity = standIn.launch(link);
            // The view model must already hold a current request before awaitSearch, so the wait
            // covers the search that the link started.
            HciStandIn.idleUntil(() -> activity.getFragmentController().getCurrentScreen() instanceof ConnectionScreen
                    && ((ConnectionScreen) activity.getFragmentController().getCurrentScreen()).getViewModel().getCurrent() != null);
            ConnectionScreen screen = (ConnectionScreen) activity.getFragmentController().getCurrentScreen();
            awaitSearch(screen);

            // The start field is filled from the link's start station.
            assertEquals("Harbour", ((EditText) screen.requireView().findViewById(R.id.connection_input_start)).getText().toString());
            assertEquals(3, results(screen).getAdapter().getItemCount());
        }
    }
}

package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.android.TariffSearchActivity;
import de.talnolor.app.menu.MainNavigationHandler;
import de.talnolor.data.history.History;
import de.talnolor.data.push.PushDatabase;
import de.talnolor.model.Connection;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.ui.view.CustomListView;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionDetailsTest {

    /** Searches Airport to Stadium and opens the first connection's details. */
    static ConnectionDetailsScreen openDetails(TariffSearchActivity activity) throws InterruptedException {
        new MainNavigationHandler(activity).performNavigation(activity, "connectionsearch");
        HciStandIn.idleUntil(() -> activity.getFragmentController().getCurrentScreen() instanceof ConnectionScreen);
        ConnectionScreen search = (ConnectionScreen) activity.getFragmentController().getCurrentScreen();
        ((EditText) search.requireView().findViewById(R.id.connection_input_start)).setText("Airport");
        ((EditText) search.requireView().findViewById(R.id.connection_input_target)).setText("Stadium");
        search.requireView().findViewById(R.id.connection_button_search).performClick();
        HciStandIn.idleUntil(() -> search.getViewModel().getState().getValue() != null && !search.getViewModel().getState().getValue().isLoading());
        RecyclerView list = search.requireView().findViewById(R.id.connection_results);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.getChildAt(0).performClick();
        HciStandIn.idleUntil(() -> activity.getFragmentController().getCurrentScreen() instanceof ConnectionDetailsScreen);
        ConnectionDetailsScreen details = (ConnectionDetailsScreen) activity.getFragmentController().getCurrentScreen();
        HciStandIn.idleUntil(() -> details.getConnection() != null);
        return details;
    }

    @Test
    public void aResultOpensItsSectionsAndTariffs() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            ConnectionDetailsScreen details = openDetails(standIn.launch(new Intent(Intent.ACTION_MAIN)));

            CustomListView sections = details.requireView().findViewById(R.id.list_connection);
            assertEquals(2, sections.getChildCount());
            assertTrue(((TextView) sections.getChildAt(0).findViewById(R.id.text_product)).getText().toString().startsWith("S1"));
            // opening the ride lists its stops below it
            sections.getChildAt(0).findViewById(R.id.button_right_action).performClick();
            assertTrue(sections.getChildAt(1).getTag() instanceof de.talnolor.model.Stop);

            RecyclerView tariffs = details.requireView().findViewById(R.id.list_overview_tariff);
            tariffs.measure(0, 0);
            tariffs.layout(0, 0, 1000, 3000);
            assertTrue(tariffs.getAdapter().getItemCount() > 0);
            TextView name = tariffs.getChildAt(0).findViewById(R.id.tariff_name);
            assertTrue(name.getText().toString(), name.getText().toString().contains("ticket"));
        }
    }

    @Test
    public void savingStoresTheConnectionAndARefreshRebuildsIt() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            ConnectionDetailsScreen details = openDetails(standIn.launch(new Intent(Intent.ACTION_MAIN)));
            Connection shown = details.getConnection();

            details.saveConnection(shown);
            assertTrue(History.isStored(shown));
            History.delete(shown, true);

            details.refreshConnection();
            HciStandIn.idleUntil(() -> details.getConnection() != shown);
            assertFalse(details.getConnection() == shown);
            assertEquals(shown.getReconstructionContext(), details.getConnection().getReconstructionContext());
        }
    }

    @Test
    public void aReconstructionLinkOpensTheConnection() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            String context = openDetails(standIn.launch(new Intent(Intent.ACTION_MAIN))).getConnection().getReconstructionContext();

            TariffSearchActivity activity = standIn.launch(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://localhost/link?context=TP&ulVersion=1&method=recon&ctxRecon=" + Uri.encode(context))));
            HciStandIn.idleUntil(() -> activity.getFragmentController().getCurrentScreen() instanceof ConnectionDetailsScreen
                    && ((ConnectionDetailsScreen) activity.getFragmentController().getCurrentScreen()).getConnection() != null);
            ConnectionDetailsScreen details = (ConnectionDetailsScreen) activity.getFragmentController().getCurrentScreen();
            assertEquals(context, details.getConnection().getReconstructionContext());
        }
    }

    @Test
    public void thePushButtonSubscribesTheConnectionAtThePushServerAndTheDeleteEndsIt() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            ConnectionDetailsScreen details = openDetails(standIn.launch(new Intent(Intent.ACTION_MAIN)));
            Connection connection = details.getConnection();
            SubscriptionRepository server = new SubscriptionRepository(ParserContext.create(details.requireContext()), OptionsHandlersProvider.Companion.getDEFAULT());

            details.showPushDialog(null);
            HciStandIn.idleUntil(() -> connection.getSubscriptionId() != null);
            String user = PushRegistrationHandler.getInstance().getUserId(details.requireContext());
            assertEquals(List.of(connection.getSubscriptionId()), BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> server.loadSubscriptionIds(user, c)));
            assertEquals(connection.getSubscriptionId(), PushDatabase.find(connection).getId());

            new DeleteConnectionAlertAction(connection, details).run();
            HciStandIn.idleUntil(() -> connection.getSubscriptionId() == null);
            assertEquals(List.of(), BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> server.loadSubscriptionIds(user, c)));
            assertNull(PushDatabase.find(connection));
        }
    }
}

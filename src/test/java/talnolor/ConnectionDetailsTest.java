/*
 * Robolectric tests of the connection details screen, each run inside an HciStandIn that launches
 * TariffSearchActivity and waits with idleUntil. openDetails drives the app as a user would: it
 * opens the connection search, types start and target, searches, lays out the result list and taps
 * the first result, then returns the details screen once its connection is loaded. The tests then
 * check the sections list, the route diagram, the kids guidance, the tariff info boxes, saving and
 * refreshing, reconstruction links, push subscriptions, reminders and alarms, and the ticket links
 * that openLink builds. Push and reminder tests read back through SubscriptionRepository,
 * PushDatabase, ReminderStore and the alarm manager shadow, so they check the stored state as well
 * as the views.
 */
package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.android.TariffSearchActivity;
import de.talnolor.app.menu.MainNavigationHandler;
import de.talnolor.data.history.History;
import de.talnolor.data.push.PushDatabase;
import de.talnolor.model.Connection;
import de.talnolor.model.ExternalContent;
import de.talnolor.model.ExternalContentEntry;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.tariff.AboActivity;
import de.talnolor.tariff.TariffInfoBoxView;
import de.talnolor.tariff.tariffsearch.TariffListScreen;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.perl.PerlState;
import de.talnolor.ui.view.perl.PerlView;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ConnectionDetailsTest {

    /** Searches Airport to Stadium and opens the first connection's details. */
    static ConnectionDetailsScreen openDetails(TariffSearchActivity activity) throws InterruptedException {
        // Airport to Stadium gives the connection with two sections and the day pass info box that
        // the tests below expect.
        return openDetails(activity, "Airport", "Stadium");
    }

    /**
     * Each step waits for the one before it, since navigation, search and the details load all
     * finish asynchronously.
     */
    static ConnectionDetailsScreen openDetails(TariffSearchActivity activity, String from, String to) throws InterruptedException {
        new MainNavigationHandler(activity).performNavigation(activity, "connectionsearch");
        HciStandIn.idleUntil(() -> activity.getFragmentController().getCurrentScreen() instanceof ConnectionScreen);
        ConnectionScreen search = (ConnectionScreen) activity.getFragmentController().getCurrentScreen();
        ((EditText) search.requireView().findViewById(R.id.connection_input_start)).setText(from);
        ((EditText) search.requireView().findViewById(R.id.connection_input_target)).setText(to);
        search.requireView().findViewById(R.id.connection_button_search).performClick();
        // The search is done once the view model has a state that is not loading; a null state
        // means it has not started.
        HciStandIn.idleUntil(() -> search.getViewModel().getState().getValue() != null && !search.getViewModel().getState().getValue().isLoading());
        RecyclerView list = search.requireView().findViewById(R.id.connection_results);
        // A RecyclerView creates child views only when it is laid out; without this, getChildAt(0)
        // would be null.
        list.measure(0, 0);
        // 1000 by 3000 pixels is tall enough for the first results to get views.
        list.layout(0, 0, 1000, 3000);
        list.getChildAt(0).performClick();
        HciStandIn.idleUntil(() -> activity.getFragmentController().getCurrentScreen() instanceof ConnectionDetailsScreen);
        ConnectionDetailsScreen details = (ConnectionDetailsScreen) activity.getFragmentController().getCurrentScreen();
        // The screen is current before its connection is set, so the test also waits for the
        // connection.
        HciStandIn.idleUntil(() -> details.getConnection() != null);
        return details;
    }

    @Test
    public void aResultOpensItsSectionsAndTariffs() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            // The HciStandIn is closed by try-with-resources when the test ends, whether it passes
            // or fails.
            ConnectionDetailsScreen details = openDetails(standIn.launch(new Intent(Intent.ACTION_MAIN)));

            CustomListView sections = details.requireView().findViewById(R.id.list_connection);
            // Before any ride is opened the list shows two sections.
            assertEquals(2, sections.getChildCount());
            // the head's route diagram: a bar for each ride, with its line
            ViewGroup diagram = details.requireView().findViewById(R.id.connection_detail_head).findViewById(R.id.products);
            // The diagram has one child for each ride, two here.
            assertEquals(2, diagram.getChildCount());
            assertEquals("S1", ((TextView) diagram.getChildAt(0)).getText().toString());
            // the rides reach from the search's start to its target, so the head names neither stop again
            assertEquals(View.GONE, details.requireView().findViewById(R.id.connection_detail_head).findViewById(R.id.text_connection_last_stop).getVisibility());
            assertTrue(((TextView) sections.getChildAt(0).findViewById(R.id.text_product)).getText().toString().startsWith("S1"));
            // opening the ride lists its stops below it
            sections.getChildAt(0).findViewById(R.id.button_right_action).performClick();
            // Opening the first section puts its stops right after it, so child 1 is now a stop
            // row whose tag is a Stop.
            assertTrue(sections.getChildAt(1).getTag() instanceof de.talnolor.model.Stop);

            RecyclerView tariffs = details.requireView().findViewById(R.id.list_overview_tariff);
            // As in openDetails, the tariff list needs a layout pass before it has child views.
            tariffs.measure(0, 0);
            tariffs.layout(0, 0, 1000, 3000);
            assertTrue(tariffs.getAdapter().getItemCount() > 0);
            TextView name = tariffs.getChildAt(0).findViewById(R.id.tariff_name);
            // The failure message is the name itself, so a failing run shows what was there.
            assertTrue(name.getText().toString(), name.getText().toString().contains("ticket"));
        }
    }

    @Test
    public void anOpenedRidesStopsStandOnItsLineAsPearls() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            CustomListView sections = openDetails(standIn.launch(new Intent(Intent.ACTION_MAIN)), "Airport", "Harbour")
                    .requireView().findViewById(R.id.list_connection);
            // Opens the only ride of Airport to Harbour, so its stops follow it in the list.
            sections.getChildAt(0).findViewById(R.id.button_right_action).performClick();
            // Airport, Main Station, Old Town, Harbour: the line starts at the departure and ends at the arrival
            assertEquals(5, sections.getChildCount());
            // Each stop row holds its PerlView first; the indexes skip child 0, the ride row
            // itself.
            PerlState departure = ((PerlView) ((ViewGroup) sections.getChildAt(1)).getChildAt(0)).getState();
            PerlState between = ((PerlView) ((ViewGroup) sections.getChildAt(2)).getChildAt(0)).getState();
            PerlState arrival = ((PerlView) ((ViewGroup) sections.getChildAt(4)).getChildAt(0)).getState();
            // The departure pearl is big and its line only runs down; the middle pearl is small
            // with line above and below; the arrival is big with line only above.
            assertEquals(List.of(PerlView.Size.BIG, LineStyle.NONE, LineStyle.SOLID), List.of(departure.getSize(), departure.getUpperLineStyle().getValue(), departure.getLowerLineStyle().getValue()));
            assertEquals(List.of(PerlView.Size.SMALL, LineStyle.SOLID, LineStyle.SOLID), List.of(between.getSize(), between.getUpperLineStyle().getValue(), between.getLowerLineStyle().getValue()));
            assertEquals(List.of(PerlView.Size.BIG, LineStyle.SOLID, LineStyle.NONE), List.of(arrival.getSize(), arrival.getUpperLineStyle().getValue(), arrival.getLowerLineStyle().getValue()));
            // The stop row's second child is its text.
            String harbour = ((TextView) ((ViewGroup) sections.getChildAt(4)).getChildAt(1)).getText().toString();
            // A time in hours and minutes, two spaces, the stop name and two trailing spaces.
            assertTrue(harbour, harbour.matches("\\d\\d:\\d\\d  Harbour  "));
        }
    }

    @Test
    public void theKidsListGuidesThroughEachRide() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            ConnectionDetailsScreen details = openDetails(standIn.launch(new Intent(Intent.ACTION_MAIN)), "Airport", "Harbour");
            ViewGroup kids = details.requireView().findViewById(R.id.list_kids_navigation);
            // the S1's boarding step, its ride step, its stop count and its stops (Airport, Main Station, Old Town, Harbour)
            assertEquals(4, kids.getChildCount());
            String board = ((TextView) kids.getChildAt(0)).getText().toString();
            // The boarding step names the line, its direction and a departure that ends with the
            // platform.
            assertTrue(board, board.startsWith("Get on the S1\nHarbour\nDeparture ") && board.endsWith(", platform 1"));
            // The ride step names the boarding stop, the stop before the exit and the ride time.
            assertEquals("Stay on from Airport\nGet off at the stop after Old Town\nRide time: 27 minutes", ((TextView) kids.getChildAt(1)).getText().toString());
            // The stop count reads 3 while the stop list below holds four rows, the boarding stop
            // among them.
            assertEquals("3 stops", ((TextView) kids.getChildAt(2)).getText().toString());
            assertEquals(4, ((RecyclerView) kids.getChildAt(3)).getAdapter().getItemCount());
        }
    }

    @Test
    public void anInfoBoxShowsItsFareAndItsButtonOpensItsTariffDetails() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            TariffSearchActivity activity = standIn.launch(new Intent(Intent.ACTION_MAIN));
            ConnectionDetailsScreen details = openDetails(activity);
            RecyclerView boxes = details.requireView().findViewById(R.id.list_tariff_infobox_groups);
            // The info boxes are laid out so that the first box has a view to check.
            boxes.measure(0, 0);
            boxes.layout(0, 0, 1000, 3000);
            TariffInfoBoxView box = (TariffInfoBoxView) boxes.getChildAt(0);
            // The box's button shows only after its content has loaded; the texts are read after
            // that.
            HciStandIn.idleUntil(() -> box.getActionButton().getVisibility() == View.VISIBLE);

            assertEquals("Airport day pass", box.getTitleView().getText().toString());
            // The subtitle joins start and target with an en dash.
            assertEquals("Airport – Stadium", box.getSubtitleView().getText().toString());
            // Price and suffix are separate views; joined with a space they read "12.00 EUR".
            assertEquals("12.00 EUR", box.getPriceView().getText() + " " + box.getPriceSuffixView().getText());
            assertEquals("Buy ticket", box.getActionButton().getText().toString());
            assertNotNull(box.getContentView()); // the caption, found by its layout id
            box.getActionButton().performClick();
            // The button opens the tariff details as a screen, and the info boxes travel in its
            // arguments.
            HciStandIn.idleUntil(() -> activity.getFragmentController().getCurrentScreen() instanceof TariffDetailsFragment);
            assertTrue(activity.getFragmentController().getCurrentScreen().requireArguments().containsKey("tariffInfoBoxes"));
        }
    }

    @Test
    public void theTariffDetailsOfAConnectionWithoutTariffsRebuildItWithThem() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            TariffSearchActivity activity = standIn.launch(new Intent(Intent.ACTION_MAIN));
            Connection found = openDetails(activity).getConnection();
            // A copy of the found connection built from its fields, with null in the last
            // constructor argument, so the tariff details start from a connection without tariffs.
            Connection bare = new Connection(found.getId(), found.getDate(), found.getSections(), found.getChanges(), found.getDuration(),
                    found.getReconstructionContext(), null);
            android.os.Bundle args = new android.os.Bundle();
            // The copy is put into the arguments the way the screen expects to read it.
            ConnectionBundles.INSTANCE.putConnection(args, activity, "connection", bare);
            TariffDetailsFragment tariffs = new TariffDetailsFragment();
            tariffs.setArguments(args);
            // Pushes the screen through the activity's fragment controller; idling then lets its
            // view and view model start.
            activity.getFragmentController().push(tariffs, 7);
            shadowOf(android.os.Looper.getMainLooper()).idle();

            // The tariff list appears after the connection has been rebuilt with its tariffs.
            HciStandIn.idleUntil(() -> tariffs.viewModel.getTariffList().getValue() != null);
            assertFalse(tariffs.viewModel.getTariffList().getValue().getTariffGroups().isEmpty());
            // Loading has ended, not merely started, when the list is checked.
            assertEquals(Boolean.FALSE, tariffs.viewModel.getLoading().getValue());
        }
    }

    @Test
    public void savingStoresTheConnectionAndARefreshRebuildsIt() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            ConnectionDetailsScreen details = openDetails(standIn.launch(new Intent(Intent.ACTION_MAIN)));
            Connection shown = details.getConnection();

            details.saveConnection(shown);
            // Saving puts the connection into the history.
            assertTrue(History.isStored(shown));
            // Removed again, so the stored entry does not stay behind.
            History.delete(shown, true);

            details.refreshConnection();
            // Waits until the screen holds a different connection object than before.
            HciStandIn.idleUntil(() -> details.getConnection() != shown);
            assertFalse(details.getConnection() == shown);
            // The rebuilt connection is new but has the same reconstruction context.
            assertEquals(shown.getReconstructionContext(), details.getConnection().getReconstructionContext());
        }
    }

    @Test
    public void aReconstructionLinkOpensTheConnection() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            // The reconstruction context of a searched connection, used below to build the link.
            String context = openDetails(standIn.launch(new Intent(Intent.ACTION_MAIN))).getConnection().getReconstructionContext();

            TariffSearchActivity activity = standIn.launch(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://localhost/link?context=TP&ulVersion=1&method=recon&ctxRecon=" + Uri.encode(context))));
            // The linked screen is ready only when it is current and its connection is loaded.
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
            // Reads the push server's state for the checks, built the way the app builds it.
            SubscriptionRepository server = new SubscriptionRepository(ParserContext.create(details.requireContext()), OptionsHandlersProvider.Companion.getDEFAULT());

            // Opening the push dialog subscribes the connection; the subscription id is set when
            // that is done.
            details.showPushDialog(null);
            HciStandIn.idleUntil(() -> connection.getSubscriptionId() != null);
            String user = PushRegistrationHandler.getInstance().getUserId(details.requireContext());
            // The suspend call is driven from Java through runBlocking; the user's only
            // subscription on the server is this connection's.
            assertEquals(List.of(connection.getSubscriptionId()), BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> server.loadSubscriptionIds(user, c)));
            // The local push store holds the same id for the connection.
            assertEquals(connection.getSubscriptionId(), PushDatabase.find(connection).getId());

            // Deleting the connection ends the subscription on the server and locally.
            new DeleteConnectionAlertAction(connection, details).run();
            // Waits until the id is cleared; the server then lists no subscription for the user
            // and the store has no entry.
            HciStandIn.idleUntil(() -> connection.getSubscriptionId() == null);
            assertEquals(List.of(), BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> server.loadSubscriptionIds(user, c)));
            assertNull(PushDatabase.find(connection));
        }
    }

    @Test
    public void theAlertSettingsPushTypeChoiceChangesTheSubscriptionsFlags() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            ConnectionDetailsScreen details = openDetails(standIn.launch(new Intent(Intent.ACTION_MAIN)));
            Connection connection = details.getConnection();
            details.showPushDialog(null);
            HciStandIn.idleUntil(() -> connection.getSubscriptionId() != null);

            // Opens the alert settings for the stored subscription as a fragment on the activity.
            new IndividualAlertSettingsAction(details, PushDatabase.find(connection)).run();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The settings screen is found among the activity's fragments by its type.
            SubscriptionScreen settings = (SubscriptionScreen) details.requireActivity().getSupportFragmentManager().getFragments().stream()
                    .filter(SubscriptionScreen.class::isInstance).findFirst().get();
            ((ViewGroup) settings.requireView()).getChildAt(1).performClick();
            // The second child's click opened a choice dialog; item 1 is the cancellation choice
            // and the positive button saves it.
            android.app.AlertDialog choice = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(choice).clickOnItem(1);
            choice.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            // Waits until the stored flags are exactly ["CANCELLATION"]; saving runs in the
            // background.
            HciStandIn.idleUntil(() -> List.of("CANCELLATION").equals(PushDatabase.find(connection).getMonitorFlags()));

            assertEquals(List.of("CANCELLATION"), PushDatabase.find(connection).getMonitorFlags());
            SubscriptionRepository server = new SubscriptionRepository(ParserContext.create(details.requireContext()), OptionsHandlersProvider.Companion.getDEFAULT());
            String user = PushRegistrationHandler.getInstance().getUserId(details.requireContext());
            String channel = PushRegistrationHandler.getInstance().getChannelId(details.requireContext());
            Object loaded = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) ->
                    server.loadSubscriptions(user, List.of(connection.getSubscriptionId()), channel, c));
            assertEquals(List.of("CANCELLATION"), ((SubscriptionLoadResult) loaded).getSubscriptions().get(0).getMonitorFlags());

            // the screen that the system makes anew, with its arguments alone, finds the subscription
            SubscriptionScreen remade = new SubscriptionScreen();
            // Only the original arguments are copied, so the new screen must find the subscription
            // from them alone.
            remade.setArguments(settings.getArguments());
            // commitNow adds the screen at once, so its view model can be read right after.
            details.requireActivity().getSupportFragmentManager().beginTransaction().add(remade, "remade").commitNow();
            assertEquals(List.of("CANCELLATION"), remade.viewModel().getSubscription().getMonitorFlags());
        }
    }

    @Test
    public void aReminderAlarmsItsChosenLeaveMinutesBeforeTheDeparture() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            ConnectionDetailsScreen details = openDetails(standIn.launch(new Intent(Intent.ACTION_MAIN)));
            Connection connection = details.getConnection();
            android.app.AlarmManager alarms = details.requireContext().getSystemService(android.app.AlarmManager.class);
            // Lets the alarm shadow accept exact alarms, so the reminder can be scheduled at an
            // exact time.
            org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true);
            // The first run sets the reminder; its alarm goes off at the departure time.
            new SetChangeReminderAction(details).run();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ReminderStore store = ReminderStore.getInstance(details.requireContext());
            // The connection's date and departure time make a local date and time, turned into
            // epoch milliseconds in the system zone.
            long departure = kotlinx.datetime.ConvertersKt.toJavaLocalDateTime(DateTimeConverter.toDateTime(connection.getDate(),
                    connection.getDeparture().getDepartureTime())).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            assertEquals(departure, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);

            // The second run on a connection that has a reminder opens its settings screen.
            new SetChangeReminderAction(details).run();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ReminderSettingsScreen settings = (ReminderSettingsScreen) details.requireActivity().getSupportFragmentManager().getFragments().stream()
                    .filter(ReminderSettingsScreen.class::isInstance).findFirst().get();
            settings.requireView().performClick();
            // Item 2 is the ten-minute choice.
            shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

            // The reminder now stores ten leave minutes.
            assertEquals(10, store.getReminder(connection).getLeaveReminderMinutes());
            // The old alarm is replaced, not added to, so one alarm is left.
            assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
            // Ten minutes is 600,000 ms; a departure at 12:00 gives an alarm at 11:50.
            assertEquals(departure - 10 * 60_000, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
            // Removing the reminder also cancels its alarm.
            store.remove(connection);
            assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        }
    }

    /** Opens a tariff link of the connection, built from its content as the tariffs' links are. */
    private static void openLink(ConnectionDetailsScreen details, String provider, TariffContentType type, String content) {
        // The content is Base64-encoded without line breaks, as a tariff's content entry is.
        ExternalContentEntry entry = new ExternalContentEntry(Base64.encodeToString(content.getBytes(), Base64.NO_WRAP), type);
        // The link is made from this content and the connection's tariff data, then opened by the
        // screen.
        details.openTariffLink(ExternalLinkUtils.createExternalLink(
                new ExternalContent("Ticket", null, provider, entry, new ArrayList<>()), details.getConnection().getTariffData()));
    }

    /**
     * Each link kind goes to its own target: an app, an activity, a web view or a tariff search
     * inside the app.
     */
    @Test
    public void eachTicketLinkKindOpensItsApp() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            TariffSearchActivity activity = standIn.launch(new Intent(Intent.ACTION_MAIN));
            ConnectionDetailsScreen details = openDetails(activity);
            // Started activities are read from the application shadow; each read takes the next
            // one from its queue.
            ShadowApplication started = shadowOf(RuntimeEnvironment.getApplication());

            // An inter-app link to this app's own package starts its launch activity,
            // TariffSearchActivity.
            openLink(details, "VRR", TariffContentType.URL_INTER_APP, activity.getPackageName());
            assertEquals(TariffSearchActivity.class.getName(), started.getNextStartedActivity().getComponent().getClassName());
            // A TARIFF_EOS link with this provider starts AboActivity with the content passed as
            // TicketContent.
            openLink(details, "DBABOLIB", TariffContentType.TARIFF_EOS, "abo-7");
            Intent abo = started.getNextStartedActivity();
            assertEquals(AboActivity.class.getName(), abo.getComponent().getClassName());
            assertEquals("abo-7", abo.getStringExtra("TicketContent"));
            // With another provider a TARIFF_EOS link starts the shop activity, and its data
            // bundle marks the origin "ticket_shop".
            openLink(details, "VRR", TariffContentType.TARIFF_EOS, "single-7");
            Intent shop = started.getNextStartedActivity();
            assertEquals("de.rendavia.mticket.TickeosActivity", shop.getComponent().getClassName());
            assertEquals("ticket_shop", shop.getBundleExtra("de.rendavia.mticket.TickeosLibrary.DATA").getString("origin"));

            openLink(details, "VRR", TariffContentType.TARIFF_WEBVIEW, "single-7");
            HciStandIn.idleUntil(() -> activity.getFragmentController().getCurrentScreen() instanceof WebViewScreen);
            // A web view link opens a screen whose URL carries the decoded content as
            // content=single-7.
            assertTrue(activity.getFragmentController().getCurrentScreen().requireArguments().getString(WebViewScreen.ARG_URL).contains("content=single-7"));
            // An app context link with no provider runs the tariff search it names, Airport to
            // Stadium.
            openLink(details, null, TariffContentType.APP_CONTEXT, "TariffSearch:from=Airport&to=Stadium");
            HciStandIn.idleUntil(() -> activity.getFragmentController().getCurrentScreen() instanceof TariffListScreen
                    && ((ViewGroup) activity.getFragmentController().getCurrentScreen().requireView().findViewById(R.id.haf_tariff_search_results)).getChildCount() == 4);
            assertEquals(4, ((ViewGroup) activity.getFragmentController().getCurrentScreen().requireView().findViewById(R.id.haf_tariff_search_results)).getChildCount());
            // The web view and tariff search links stayed inside the app, so no further activity
            // was started.
            assertNull(started.getNextStartedActivity());
        }
    }
}

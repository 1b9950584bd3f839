/*
 * Tests TaxiBookingFragment against a local TaxiServer on a free port, whose URL
 * ShippedConfig.with sets as TAXI_BOOKING_URL before each test. stopService stops the server and
 * clears MainConfig.instance. openBooking pushes a booking screen for booking id B2 onto the
 * activity's fragment controller and drains the main looper so its view exists. The first test
 * follows the booking's status through one successful cancel, a refresh and a rejected second
 * cancel. The second test routes the origin field through the location search screen and its
 * fragment result.
 */
package de.talnolor.tariff.xbook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.android.TariffSearchActivity;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ShippedConfig;
import de.talnolor.model.Location;
import de.talnolor.utils.LocationBundlesKt;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import taxi.TaxiServer;
import talnolor.LocationSearchHelper;
import talnolor.LocationSearchScreen;
import talnolor.RefreshForwarder;

@RunWith(RobolectricTestRunner.class)
public class TaxiBookingFragmentTest {
    private TaxiServer taxi;

    @Before
    public void startService() throws Exception {
        taxi = new TaxiServer(0);
        ShippedConfig.with("TAXI_BOOKING_URL", "http://localhost:" + taxi.port() + "/");
    }

    @After
    public void stopService() {
        taxi.stop();
        MainConfig.instance = null;
    }

    /**
     * Polls at most 250 times with 20 ms sleeps, about 5 s. Unlike the other tests' await, it
     * sleeps before draining the main looper.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Reads the standard message view that AlertDialog uses for its text.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static TaxiBookingFragment openBooking(TariffSearchActivity activity) {
        TaxiBookingFragment screen = new TaxiBookingFragment();
        Bundle arguments = new Bundle();
        arguments.putString(TaxiBookingFragment.ARG_BOOKING_ID, "B2");
        screen.setArguments(arguments);
        // The screen is pushed through the app's fragment controller, as navigation in the app
        // would push it.
        activity.getFragmentController().push(screen);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void aBookingShowsItsStatusIsCancelledOnceAndRefreshes() throws Exception {
        ActivityController<TariffSearchActivity> controller = Robolectric.buildActivity(TariffSearchActivity.class).setup();
        TariffSearchActivity activity = controller.get();
        TaxiBookingFragment screen = openBooking(activity);
        TextView status = screen.requireView().findViewById(R.id.taxi_booking_status);
        await(() -> "on its way".contentEquals(status.getText()));

        screen.requireView().findViewById(R.id.taxi_booking_cancel).performClick();
        // The dialog appears only after the server has answered the cancel request.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog cancelled = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.haf_xbook_cancel_taxi_booking_succeed), message(cancelled));

        // onRefresh reloads the booking, so the status text turns to cancelled only after the
        // server reports the cancellation.
        new RefreshForwarder(screen).onRefresh();
        await(() -> "cancelled".contentEquals(status.getText()));

        screen.requireView().findViewById(R.id.taxi_booking_cancel).performClick();
        // Waits for a dialog that is not the first one. Cancelling a booking that is already
        // cancelled must show the failure text.
        await(() -> ShadowDialog.getLatestDialog() != cancelled);
        assertEquals(activity.getString(R.string.haf_xbook_cancel_taxi_booking_failed), message(ShadowDialog.getLatestDialog()));
        // Takes the activity through pause, stop and destroy before @After stops the server.
        controller.pause().stop().destroy();
    }

    @Test
    public void theOriginPickerOpensTheLocationSearchAndTakesItsPick() {
        TariffSearchActivity activity = Robolectric.buildActivity(TariffSearchActivity.class).setup().get();
        TaxiBookingFragment screen = openBooking(activity);

        screen.requireView().findViewById(R.id.taxi_booking_origin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The location search is found as the first fragment of the activity's fragment manager.
        LocationSearchScreen search = (LocationSearchScreen) activity.getSupportFragmentManager().getFragments().get(0);
        Bundle pick = new Bundle();
        LocationBundlesKt.putLocation(pick, LocationSearchHelper.RESULT_LOCATION, new Location("Hauptbahnhof"));
        // The result is sent under the request key that the search screen received in its
        // arguments, which is the key the booking screen waits on.
        search.getParentFragmentManager().setFragmentResult(search.requireArguments().getString(LocationSearchHelper.ARG_REQUEST_KEY), pick);
        // Popping the search screen lets the booking screen start again. An androidx fragment
        // result is delivered to its listener only while the listener's lifecycle is at least
        // STARTED.
        activity.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Hauptbahnhof", ((TextView) screen.requireView().findViewById(R.id.taxi_booking_origin)).getText().toString());
    }
}

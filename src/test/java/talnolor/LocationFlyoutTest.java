/*
 * Checks a station's map marker and flyout when the app is opened from a map link, and opening and
 * closing that flyout by tapping the map. Each test starts the app through HciStandIn and polls
 * with its idleUntil until the map screen is current. It then reads the map's state straight from
 * the GoogleMapComponent's markers and camera and from the flyout's panel state, current provider
 * and header and footer containers. Buttons and touches are driven directly on views, and the main
 * looper is idled before each check that depends on them.
 */
package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import de.talnolor.android.BuildConfig;
import de.talnolor.android.R;
import de.talnolor.android.TariffSearchActivity;
import de.talnolor.googlemap.component.GoogleMapComponent;
import de.talnolor.maps.component.MapMarker;
import de.talnolor.maps.flyout.Flyout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationFlyoutTest {
    /**
     * Searches the marker layers in the order the markers map yields them and returns the first
     * marker that carries a location. It returns null while no such marker has been added, which
     * is what the waits below poll for.
     */
    private static MapMarker locationMarker(MapScreen map) {
        for (java.util.List<MapMarker> layer : ((GoogleMapComponent) map.component).markers.values()) {
            for (MapMarker marker : layer) if (marker.getLocation() != null) return marker;
        }
        return null;
    }

    @Test
    public void aMapLinkWithAStationShowsItsMarkerAndFlyoutWhoseButtonsRouteFromIt() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            TariffSearchActivity activity = standIn.launch(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(BuildConfig.TALNOLOR_INTERAPP_SCHEME + "://map?input=Main%20Station")));
            // The link is handled asynchronously, so the test waits for both the map screen and
            // its location marker before reading either.
            HciStandIn.idleUntil(() -> activity.getFragmentController().getCurrentScreen() instanceof MapScreen
                    && locationMarker((MapScreen) activity.getFragmentController().getCurrentScreen()) != null);
            MapScreen map = (MapScreen) activity.getFragmentController().getCurrentScreen();
            MapMarker marker = locationMarker(map);
            assertEquals("Main Station", marker.getTitle());
            assertEquals(48.1402, marker.getLatitude(), 1e-6);
            // The camera's latitude equals the marker's, so the map is centred on the station; the
            // second test's tap at the view's centre depends on this.
            assertEquals(48.1402, ((GoogleMapComponent) map.component).camera.getLatitude(), 1e-6);

            // the location's flyout: its name in the header, its station board and route buttons
            HciStandIn.idleUntil(() -> map.flyout.getPanelState() == Flyout.PanelState.COLLAPSED);
            // The flyout's content comes from its current provider, which must be a
            // MobilityMapLocationFlyout for a location marker.
            MobilityMapLocationFlyout flyout = (MobilityMapLocationFlyout) map.flyout.currentProvider;
            assertEquals("Main Station", flyout.getLocation().getName());
            View header = map.flyout.headerContainer;
            assertNotNull(header.findViewById(R.id.view_map_flyout_mobilitymap_header));
            assertEquals(View.VISIBLE, flyout.footerView.findViewById(R.id.button_map_flyout_mobilitymap_stboard).getVisibility());
            // For this station the footer offers the station board and hides the tariffs button.
            assertEquals(View.GONE, flyout.footerView.findViewById(R.id.button_map_flyout_mobilitymap_tariffs).getVisibility());

            // "from here": the connection search with the station as its start, the flyout closed
            map.flyout.footerContainer.findViewById(R.id.button_map_flyout_mobilitymap_as_start).performClick();
            // The start button switches to the connection screen, which is also what lets the
            // flyout state below be checked as closed.
            HciStandIn.idleUntil(() -> activity.getFragmentController().getCurrentScreen() instanceof ConnectionScreen);
            assertEquals("Main Station", ((TextView) activity.findViewById(R.id.connection_input_start)).getText().toString());
            assertEquals(Flyout.PanelState.CLOSED, map.flyout.getPanelState());

            // a place that offers no action hides the footer, an address that routes shows it again
            de.talnolor.model.Location station = flyout.getLocation();
            // A location built from a name alone has no action to offer, so the whole footer goes
            // GONE rather than just single buttons.
            flyout.updateLocation(new de.talnolor.model.Location("Somewhere"));
            assertEquals(View.GONE, flyout.footerView.getVisibility());
            // The address reuses the station's line segment, and this is enough to bring the
            // footer back to VISIBLE.
            flyout.updateLocation(new de.talnolor.model.Location("Harbour Road 1", de.talnolor.model.LocationType.ADDRESS, station.getLineSegment()));
            assertEquals(View.VISIBLE, flyout.footerView.getVisibility());
        }
    }

    @Test
    public void aTapOnALocationsMarkerOpensItsFlyoutAndTheCloseIconClosesIt() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            TariffSearchActivity activity = standIn.launch(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(BuildConfig.TALNOLOR_INTERAPP_SCHEME + "://map?input=Market%20Square")));
            HciStandIn.idleUntil(() -> activity.getFragmentController().getCurrentScreen() instanceof MapScreen
                    && ((MapScreen) activity.getFragmentController().getCurrentScreen()).flyout.getPanelState() == Flyout.PanelState.COLLAPSED);
            MapScreen map = (MapScreen) activity.getFragmentController().getCurrentScreen();
            // The close icon sits in the header container, not the footer; the flyout only reaches
            // CLOSED after the looper runs.
            map.flyout.headerContainer.findViewById(R.id.image_map_flyout_close).performClick();
            HciStandIn.idleUntil(() -> map.flyout.getPanelState() == Flyout.PanelState.CLOSED);
            assertEquals(Flyout.PanelState.CLOSED, map.flyout.getPanelState());

            // the marker lies at the camera's centre: a tap there opens its flyout again
            View mapView = map.mapContainer.getChildAt(0);
            // Giving the map view a 400 by 400 layout puts its centre at (200, 200), where the
            // camera-centred marker is drawn.
            mapView.layout(0, 0, 400, 400);
            long now = SystemClock.uptimeMillis();
            // Only an ACTION_UP is dispatched, with equal down and event times, and this alone
            // counts as a tap on the marker.
            mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 200, 0));
            HciStandIn.idleUntil(() -> map.flyout.getPanelState() == Flyout.PanelState.COLLAPSED);
            assertEquals("Market Square", ((MobilityMapLocationFlyout) map.flyout.currentProvider).getLocation().getName());
            // a tap beside it opens none
            map.flyout.hide();
            // The looper is idled so that hide() has taken effect before the next tap; otherwise a
            // still-open flyout would pass the check below.
            shadowOf(Looper.getMainLooper()).idle();
            // (20, 20) lies 180 px from the centre on each axis, far enough from the marker that
            // no flyout opens.
            mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, 20, 0));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(map.flyout.getPanelState() == Flyout.PanelState.CLOSED);
        }
    }
}

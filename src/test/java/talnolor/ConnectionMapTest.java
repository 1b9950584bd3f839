/*
 * Drives the connection details screen's map in Robolectric against a local HciStandIn server.
 * showMap runs ShowMapAction and reads the resulting MapScreen from the details' child fragment
 * container. The tests then poll the GoogleMapComponent's recorded lines, markers and camera with
 * HciStandIn.idleUntil, because route data arrives from server threads. The first test goes from
 * the drawn route through the flyout, removal through the map view model, and a tap that opens the
 * connection's own map screen. The second exercises the directions flyout's follow button without
 * permission, with permission, and with simulated GPS fixes.
 */
package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Button;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.googlemap.component.GoogleMapComponent;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.data.CameraState;
import de.talnolor.model.Connection;
import de.talnolor.model.DetailedSection;
import de.talnolor.maps.component.MapMarker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionMapTest {
    /** The details' map action: the map screen as the details' child. */
    private static MapScreen showMap(ConnectionDetailsScreen details) {
        new ShowMapAction(details).invoke();
        // The map screen is looked up in the details' child fragment manager under the detail
        // container id. A different fragment there makes the cast throw, and an empty container
        // gives null.
        return (MapScreen) details.getChildFragmentManager().findFragmentById(R.id.fragment_connection_detail);
    }

    @Test
    public void theDetailsMapActionDrawsTheConnectionsRouteAndMarkers() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            ConnectionDetailsScreen details = ConnectionDetailsTest.openDetails(standIn.launch(new Intent(Intent.ACTION_MAIN)));
            MapScreen map = showMap(details);
            GoogleMapComponent component = (GoogleMapComponent) map.component;
            List<MapLine> lines = new ArrayList<>();
            List<MapMarker> markers = new ArrayList<>();
            // Each poll rebuilds both lists from scratch, so after the wait they hold one
            // consistent snapshot. Only marker layers whose key starts with "content" are
            // collected. The wait ends once exactly two lines exist, one per ride.
            HciStandIn.idleUntil(() -> {
                lines.clear();
                component.lines.values().forEach(lines::addAll);
                markers.clear();
                component.markers.forEach((layer, list) -> { if (layer.startsWith("content")) markers.addAll(list); });
                return lines.size() == 2;
            });

            // Airport to Stadium: the S1 to Main Station, then the U2; each ride a line in the route colour
            assertEquals(48.354, lines.get(0).getPoints().get(0).getLatitude(), 1e-6);
            // The last point of the second line is where the second ride ends. The 1e-6 tolerance
            // allows only rounding, so the route must end on that exact latitude.
            assertEquals(48.11, lines.get(1).getPoints().get(lines.get(1).getPoints().size() - 1).getLatitude(), 1e-6);
            // getColor returns an ARGB int, so the literal carries its alpha byte, and only the
            // first ride's colour is compared.
            assertEquals(0xFF1565C0, lines.get(0).getColor());
            // the start, the change at Main Station, and the destination's target marker last
            assertEquals(3, markers.size());
            // Markers are read in layer iteration order. Index 0 sits on the first line's first
            // point (48.354) and index 1 at the change.
            assertEquals(48.354, markers.get(0).getLatitude(), 1e-6);
            assertEquals(48.1402, markers.get(1).getLatitude(), 1e-6);
            assertEquals("Stadium", markers.get(2).getTitle());
            // Only the destination marker is checked for a size of 28 and for the station name as
            // its title.
            assertEquals(28, markers.get(2).getSize());

            // the map command's connection flyout (MapBehaviour.ShowConnectionDetails); a tap on the U2 zooms to it
            HciStandIn.idleUntil(() -> map.flyout.currentProvider instanceof MapContentFlyout);
            // The flyout appears after the map has drawn, so the test waits for the provider's
            // type before casting it.
            MapContentFlyout flyout = (MapContentFlyout) map.flyout.currentProvider;
            assertEquals("Airport → Stadium", ((TextView) flyout.getStaticHeader()).getText().toString());
            ((ViewGroup) flyout.getContentView()).getChildAt(1).performClick();
            // The camera moves some time after the tap, so the test polls until its latitude is
            // within 1e-3 of 48.1251. The assertion that follows then reports a clear value if the
            // wait ran out.
            HciStandIn.idleUntil(() -> Math.abs(component.camera.getLatitude() - 48.1251) < 1e-3);
            assertEquals(48.1251, component.camera.getLatitude(), 1e-3);

            // the map data without the connection (MapViewModelObserver): its route and markers go
            map.getMapViewModel().removeFromMap(details.getConnection());
            // Idling the main looper lets the removal reach the component before its lines and
            // markers are checked.
            shadowOf(Looper.getMainLooper()).idle();
            // Layers may stay in the maps as keys with empty lists, so the checks test for
            // emptiness rather than for map sizes.
            assertTrue(component.lines.values().stream().allMatch(List::isEmpty));
            assertTrue(component.markers.entrySet().stream().noneMatch(layer -> layer.getKey().startsWith("content") && !layer.getValue().isEmpty()));

            // a tap on the details' map (ConnectionMapAction) opens the connection's own map, rebuilt by the server
            map.mapContainer.performClick();
            // The connection's own map replaces the current screen through the activity's fragment
            // controller rather than appearing inside the details, so it is read from there.
            FragmentController controller = ((TalnolorBaseActivity) details.requireActivity()).getFragmentController();
            HciStandIn.idleUntil(() -> controller.getCurrentScreen() instanceof ConnectionMapFragment);
            MapScreen own = (MapScreen) controller.getCurrentScreen();
            // Its flyout must show the same header as the details' map, which shows that the
            // rebuilt connection is the same journey.
            HciStandIn.idleUntil(() -> own.flyout.currentProvider instanceof MapContentFlyout);
            assertEquals("Airport → Stadium", ((TextView) ((MapContentFlyout) own.flyout.currentProvider).getStaticHeader()).getText().toString());
        }
    }

    @Test
    public void theDirectionsFlyoutsFollowButtonFollowsThePositionOnlyWithOne() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            ConnectionDetailsScreen details = ConnectionDetailsTest.openDetails(standIn.launch(new Intent(Intent.ACTION_MAIN)));
            MapScreen map = showMap(details);
            HciStandIn.idleUntil(() -> map.flyout.currentProvider instanceof MapContentFlyout);
            Connection connection = details.getConnection();
            // This opens the directions flyout for the first section, which must be a
            // DetailedSection or the cast throws. The footer and its follow button are filled
            // later, hence the wait on the next line.
            map.getMapViewModel().showDirectionsFlyout(connection, (DetailedSection) connection.getSection(0), false, false, false);
            HciStandIn.idleUntil(() -> map.flyout.footerContainer.findViewById(R.id.button_map_follow) != null);
            Button follow = map.flyout.footerContainer.findViewById(R.id.button_map_follow);

            // without a position (no permission) follow mode ends at once
            follow.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // With no location available, both the handler's following flag and the button's label
            // fall back at once.
            assertFalse(map.getFollowHandler().following);
            assertEquals("Follow", follow.getText().toString());

            // with GPS: each accurate fix moves the camera to it at zoom 20
            Application app = RuntimeEnvironment.getApplication();
            // Granting the permission on the application's shadow lets the next click start
            // following instead of ending it.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            follow.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Stop following", follow.getText().toString());
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(48.2);
            fix.setLongitude(11.6);
            fix.setAccuracy(10f);
            // The fix carries the current time and an accuracy of 10, and the test uses it as the
            // accurate case.
            fix.setTime(System.currentTimeMillis());
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idle();
            // The camera must equal a CameraState at the fix's coordinates with zoom 20.
            assertEquals(new CameraState(48.2, 11.6, 20f), ((GoogleMapComponent) map.component).camera);

            // an accurate fix ends an inaccurate spell: the next inaccurate fix starts a new one
            map.getFollowHandler().inaccurateSince = System.currentTimeMillis() - 60_000;
            float[] accuracies = {10f, 100f};
            for (int i = 0; i < accuracies.length; i++) {
                // Each fix copies the first fix's place and time and changes only the accuracy and
                // the elapsed time.
                Location next = new Location(fix);
                next.setAccuracy(accuracies[i]);
                // i = 0 gives 1 000 000 000 ns and i = 1 gives 2 000 000 000 ns, so the two fixes
                // are one second apart.
                next.setElapsedRealtimeNanos((i + 1) * 1_000_000_000L); // fixes closer than 100 ms are dropped
                shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(next);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(map.getFollowHandler().following);
        }
    }
}

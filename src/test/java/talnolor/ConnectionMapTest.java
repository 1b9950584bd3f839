package talnolor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.googlemap.component.GoogleMapComponent;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.component.MapMarker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionMapTest {
    @Test
    public void theDetailsMapActionDrawsTheConnectionsRouteAndMarkers() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            ConnectionDetailsScreen details = ConnectionDetailsTest.openDetails(standIn.launch(new Intent(Intent.ACTION_MAIN)));
            new ShowMapAction(details).invoke();
            MapScreen map = (MapScreen) details.getChildFragmentManager().findFragmentById(R.id.fragment_connection_detail);
            GoogleMapComponent component = (GoogleMapComponent) map.component;
            List<MapLine> lines = new ArrayList<>();
            List<MapMarker> markers = new ArrayList<>();
            HciStandIn.idleUntil(() -> {
                lines.clear();
                component.lines.values().forEach(lines::addAll);
                markers.clear();
                component.markers.forEach((layer, list) -> { if (layer.startsWith("content")) markers.addAll(list); });
                return lines.size() == 2;
            });

            // Airport to Stadium: the S1 to Main Station, then the U2; each ride a line in the route colour
            assertEquals(48.354, lines.get(0).getPoints().get(0).getLatitude(), 1e-6);
            assertEquals(48.11, lines.get(1).getPoints().get(lines.get(1).getPoints().size() - 1).getLatitude(), 1e-6);
            assertEquals(0xFF1565C0, lines.get(0).getColor());
            // the start, the change at Main Station, and the destination's target marker last
            assertEquals(3, markers.size());
            assertEquals(48.354, markers.get(0).getLatitude(), 1e-6);
            assertEquals(48.1402, markers.get(1).getLatitude(), 1e-6);
            assertEquals("Stadium", markers.get(2).getTitle());
            assertEquals(28, markers.get(2).getSize());

            // the map command's connection flyout (MapBehaviour.ShowConnectionDetails); a tap on the U2 zooms to it
            HciStandIn.idleUntil(() -> map.flyout.currentProvider instanceof MapContentFlyout);
            MapContentFlyout flyout = (MapContentFlyout) map.flyout.currentProvider;
            assertEquals("Airport → Stadium", ((TextView) flyout.getStaticHeader()).getText().toString());
            ((ViewGroup) flyout.getContentView()).getChildAt(1).performClick();
            HciStandIn.idleUntil(() -> Math.abs(component.camera.getLatitude() - 48.1251) < 1e-3);
            assertEquals(48.1251, component.camera.getLatitude(), 1e-3);
        }
    }
}

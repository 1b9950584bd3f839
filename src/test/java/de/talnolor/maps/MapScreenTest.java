/*
 * Opens the map screen inside the main activity and checks the map component's state: tile layers,
 * camera, the position and walk-circle markers, and how they follow a simulated location, the
 * zoom, the layer sheet's switches, drags over the map and an unknown map tag. The shared location
 * repository is cleared before each map is opened, and positions come from the shadow
 * LocationManager, so results depend on the order of setPosition, refresh and idle.
 */
package de.talnolor.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.talnolor.android.TariffSearchActivity;
import de.talnolor.app.menu.MainNavigationHandler;
import de.talnolor.googlemap.component.GoogleMapComponent;
import de.talnolor.maps.component.MapMarker;
import de.talnolor.maps.data.CameraState;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import talnolor.LocationRepository;
import talnolor.MapScreen;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {
    private MapScreen openMap() {
        // The repository is shared by all tests, so a position left by an earlier test is cleared
        // first.
        LocationRepository.Companion.getDefault().getLocation().setValue(null);
        TariffSearchActivity activity = Robolectric.buildActivity(TariffSearchActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Opens the map the way the main navigation's map entry does; idling lets the pushed
        // screen become current.
        assertTrue(new MainNavigationHandler(activity).performNavigation(activity, "map"));
        shadowOf(Looper.getMainLooper()).idle();
        return (MapScreen) activity.getFragmentController().getCurrentScreen();
    }

    private static void setPosition(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Grants fine location first so the fix can be read, and stamps the fix with the current
        // time.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
    }

    @Test
    public void mapLinkOpensTheConfiguredMapAtTheCurrentPosition() {
        setPosition(48.15, 11.58);
        MapScreen screen = openMap();

        GoogleMapComponent map = (GoogleMapComponent) screen.component;
        // getTileUrl takes x, y and zoom, so (3, 5, 7) becomes the path 7/3/5.png on the local
        // tile server.
        assertEquals("http://localhost:8095/tiles/base/7/3/5.png", map.layers.get("base").getTileUrl(3, 5, 7));
        // the network overlay is enabled in the config, so the live map state shows it
        assertTrue(map.layers.containsKey("network"));
        // With a position, the camera starts there at zoom 15.
        assertEquals(new CameraState(48.15, 11.58, 15f), map.camera);
        List<MapMarker> position = map.markers.get("userlocation");
        assertEquals(1, position.size());
        assertEquals(48.15, position.get(0).getLatitude(), 0);
        // the "userlocation" marker style of zoom 14 and above
        assertEquals(20, position.get(0).getSize());
        // There are no walk circles while their switch is off.
        assertTrue(map.markers.get("walkcircles").isEmpty());
    }

    @Test
    public void thePositionButtonMovesTheCameraToTheLastPositionElseToTheDefaultCamera() {
        MapScreen screen = openMap();
        GoogleMapComponent map = (GoogleMapComponent) screen.component;
        // Moves the camera away first so the click's effect shows.
        map.moveCamera(new CameraState(0, 0, 3f));
        screen.requireView().findViewById(de.talnolor.android.R.id.button_map_position).performClick();
        // Without a position, the click falls back to the default camera at zoom 12.
        assertEquals(new CameraState(48.1402, 11.56, 12f), map.camera);

        setPosition(48.2, 11.6);
        screen.requireView().findViewById(de.talnolor.android.R.id.button_map_position).performClick();
        // With a position, the click centres on it at zoom 15.
        assertEquals(new CameraState(48.2, 11.6, 15f), map.camera);
    }

    @Test
    public void withoutAPositionTheMapStartsAtItsDefaultCameraAndWalkCirclesFollowTheSwitch() {
        MapScreen screen = openMap();
        GoogleMapComponent map = (GoogleMapComponent) screen.component;
        assertEquals(new CameraState(48.1402, 11.56, 12f), map.camera);
        assertTrue(map.markers.get("userlocation").isEmpty());

        setPosition(48.14, 11.56);
        // refresh pulls the fix set after the map opened into the repository.
        LocationRepository.Companion.getDefault().refresh(RuntimeEnvironment.getApplication());
        screen.getMapViewModel().getWalkCircleState().setValue(true);
        shadowOf(Looper.getMainLooper()).idle();
        List<MapMarker> circles = map.markers.get("walkcircles");
        assertEquals(3, circles.size());
        assertTrue(circles.get(0).getSize() < circles.get(2).getSize());
        // zoom 12 is below the "userlocation" style's 14: the smaller marker
        assertEquals(12, map.markers.get("userlocation").get(0).getSize());
    }

    @Test
    public void theWalkCirclesAndThePositionFollowTheZoom() {
        MapScreen screen = openMap();
        GoogleMapComponent map = (GoogleMapComponent) screen.component;
        setPosition(48.14, 11.56);
        LocationRepository.Companion.getDefault().refresh(RuntimeEnvironment.getApplication());
        screen.getMapViewModel().getWalkCircleState().setValue(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Size of the first circle at the starting zoom of 12.
        int atTwelve = map.markers.get("walkcircles").get(0).getSize();

        screen.getMapViewModel().moveCamera(new CameraState(48.14, 11.56, 14f));
        shadowOf(Looper.getMainLooper()).idle();
        // Two zoom levels double the scale twice, giving 4 times the size; the delta of 3 allows
        // for rounding.
        assertEquals(4 * atTwelve, map.markers.get("walkcircles").get(0).getSize(), 3);
        // At zoom 14 the position marker takes its larger style of 20.
        assertEquals(20, map.markers.get("userlocation").get(0).getSize());
    }

    @Test
    public void layerSheetSwitchesTheNetworkLayerAndLiveMapAndTheMapKeepsThem() {
        MapScreen screen = openMap();
        screen.requireView().findViewById(de.talnolor.android.R.id.button_map_layers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The layer sheet is a dialog, so the latest dialog is that sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        CompoundButton network = sheet.findViewById(de.talnolor.common.R.id.button_map_network);
        CompoundButton liveMap = sheet.findViewById(de.talnolor.common.R.id.button_map_live_map);
        // Both switches start on, from the config.
        assertTrue(network.isChecked());
        assertTrue(liveMap.isChecked());

        network.performClick();
        // The clicks toggle both switches off; idling lets the map drop the network layer and
        // turns the live-map state off.
        liveMap.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((GoogleMapComponent) screen.component).layers.containsKey("network"));
        assertFalse(screen.getMapViewModel().getLiveMapStateData().getValue().isEnabled());

        // a new map screen reads the stored switches
        GoogleMapComponent reopened = (GoogleMapComponent) openMap().component;
        assertFalse(reopened.layers.containsKey("network"));
        assertTrue(reopened.layers.containsKey("base"));
    }

    /**
     * Sends down, move and up at x 10, one second apart, then idles so the screen reacts to the
     * gesture.
     */
    private static void drag(android.view.View view, float fromY, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void draggingTheMapDownPastHalfItsHeightHidesItsControlsAndATapShowsThem() {
        MapScreen screen = openMap();
        int height = screen.mapContainer.getHeight();
        assertTrue(height > 0);
        // A drag of exactly height/2 keeps the controls visible.
        drag(screen.mapContainer, 10, 10 + height / 2);
        assertEquals(android.view.View.VISIBLE, screen.controls.getVisibility());

        // Two pixels further, at height/2 + 2, passes the threshold: the overlay state turns false
        // and the controls are hidden.
        drag(screen.mapContainer, 10, 12 + height / 2);
        assertFalse(screen.getMapViewModel().getOverlayShown().getValue());
        assertEquals(android.view.View.GONE, screen.controls.getVisibility());

        // A down and up at the same point is a tap: it shows the controls again and
        // overlayHiddenEvent becomes true.
        drag(screen.mapContainer, 10, 10);
        assertEquals(android.view.View.VISIBLE, screen.controls.getVisibility());
        assertTrue(screen.getMapViewModel().overlayHiddenEvent.getValue());
    }

    @Test
    public void anUnknownMapTagShowsAMessage() {
        TariffSearchActivity activity = Robolectric.buildActivity(TariffSearchActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // A tag with no map configuration.
        activity.getFragmentController().push(MapScreen.newInstance("nosuchmap"));
        shadowOf(Looper.getMainLooper()).idle();
        MapScreen screen = (MapScreen) activity.getFragmentController().getCurrentScreen();

        assertNull(screen.getMapViewModel().getMapConfiguration());
        // In place of a map, the container's first child is a message, and the screen's behaviour
        // never starts.
        TextView message = (TextView) screen.mapContainer.getChildAt(0);
        assertEquals("This map is not available.", message.getText().toString());
        assertFalse(screen.getMapViewModel().getBehaviorStarted());
    }
}

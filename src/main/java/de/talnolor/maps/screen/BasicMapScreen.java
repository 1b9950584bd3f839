package de.talnolor.maps.screen;

import core.app.maps.overlay.OverlayManager;

import de.talnolor.maps.data.LiveMapConfiguration;
import de.talnolor.maps.data.MapConfiguration;

import talnolor.BaseScreen;

/**
 * A screen that shows a map, with its configuration and the overlays that its layer sheet switches.
 */
public class BasicMapScreen extends BaseScreen {
    public MapConfiguration mapConfiguration;
    public OverlayManager overlayManager;

    public boolean isLiveMapAvailable() {
        LiveMapConfiguration liveMap = mapConfiguration != null ? mapConfiguration.getLiveMapConfiguration() : null;
        return liveMap != null && liveMap.isEnabled();
    }

    /** Shows the live map as the overlay manager says. */
    public void refreshLiveMap() {
    }
}

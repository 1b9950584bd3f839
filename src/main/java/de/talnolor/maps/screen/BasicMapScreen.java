/*
 * A map screen holding its configuration, its overlay manager and its own camera controller, which
 * answers whether a live map can be shown and shows short messages. The configuration and overlay
 * manager are public and null until set, so callers assign them before use.
 */
package de.talnolor.maps.screen;

import core.app.maps.camera.CameraController;
import core.app.maps.camera.CameraOptions;
import core.app.maps.overlay.OverlayManager;

import de.talnolor.maps.data.LiveMapConfiguration;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.utils.UiUtils;

import talnolor.BaseScreen;

/**
 * A screen that shows a map, with its configuration and the overlays that its layer sheet switches.
 */
public class BasicMapScreen extends BaseScreen {
    public MapConfiguration mapConfiguration;
    public OverlayManager overlayManager;
    /**
     * Created with the screen and never replaced, so every caller shares this one controller.
     */
    public final CameraController cameraController = new CameraController();

    /**
     * False when the configuration is null, when it has no livemap overlay, or when that overlay
     * is disabled.
     */
    public boolean isLiveMapAvailable() {
        LiveMapConfiguration liveMap = mapConfiguration != null ? mapConfiguration.getLiveMapConfiguration() : null;
        return liveMap != null && liveMap.isEnabled();
    }

    /** Shows the live map as the overlay manager says. */
    public void refreshLiveMap() {
    }

    /** Moves the map's camera as the options say. */
    public void moveCamera(CameraOptions options) {
    }

    /**
     * Shows a toast through the screen's context, so it is meant for while the screen is attached.
     */
    public void showMessage(int textRes) {
        UiUtils.showToast(getContext(), textRes);
    }
}

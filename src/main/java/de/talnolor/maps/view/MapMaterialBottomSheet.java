/*
 * Bottom sheet for map display options: a map-material toggle, optional live-map and network-layer
 * toggles, and a close button. The constructor inflates the layout and wires whichever toggles the
 * layout contains. onAttachedToWindow shows each toggle's group only when that layer is available
 * and copies the current state into it, so mapScreen must be assigned before the view is attached.
 * Checked changes write layer state into the screen's overlay manager, and clicks only send
 * tracking events.
 */
package de.talnolor.maps.view;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import core.app.maps.layer.LayerController;
import core.app.maps.overlay.OverlayManager;

import de.talnolor.android.R;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.MultiStateToggleButton;
import de.talnolor.utils.ViewUtils;

import lib.util.common.Helpers;

public class MapMaterialBottomSheet extends FrameLayout {
    /**
     * Has to be set before attach; onAttachedToWindow and both checked listeners dereference it.
     */
    public BasicMapScreen mapScreen;
    public OnClickListener closeClickListener;
    public CompoundButton liveMapButton;
    public CompoundButton networkButton;
    public MultiStateToggleButton mapMaterialButton;

    public MapMaterialBottomSheet(Context context) {
        super(context);
        inflate(getContext(), R.layout.haf_view_map_bottom_sheet, this);
        mapMaterialButton = findViewById(de.talnolor.common.R.id.button_map_material);
        liveMapButton = findViewById(de.talnolor.common.R.id.button_map_live_map);
        // Each toggle is optional in the layout, so it is wired only when found.
        if (liveMapButton != null) {
            liveMapButton.setOnCheckedChangeListener(new LiveMapCheckedListener());
            // The checked listener applies the change and the click listener only tracks it, so a
            // programmatic setChecked updates state without a tracking event.
            liveMapButton.setOnClickListener(new LayerClickListener(liveMapButton, "livemap"));
        }
        networkButton = findViewById(de.talnolor.common.R.id.button_map_network);
        if (networkButton != null) {
            networkButton.setOnCheckedChangeListener(new NetworkCheckedListener());
            networkButton.setOnClickListener(new LayerClickListener(networkButton, "routemap"));
        }
        // Calls through the field, so a listener set later takes effect, and a null one makes the
        // close button do nothing.
        ViewUtils.setOnClickListener(findViewById(de.talnolor.common.R.id.image_map_flyout_close), view -> {
            if (closeClickListener != null) {
                closeClickListener.onClick(view);
            }
        });
    }

    public void setOnCloseClickListener(OnClickListener onClickListener) {
        this.closeClickListener = onClickListener;
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        MapConfiguration mapLocationController = mapScreen.mapConfiguration;
        if (liveMapButton != null) {
            boolean isLiveMapAvailable = mapScreen.isLiveMapAvailable();
            // Hidden groups use GONE, so they take no space.
            ViewUtils.setVisible(findViewById(de.talnolor.common.R.id.group_map_live_map), isLiveMapAvailable, GONE);
            if (isLiveMapAvailable) {
                // setChecked fires the checked listener when the state changes, so syncing here
                // can reload overlays and write the stored setting.
                liveMapButton.setChecked(mapScreen.overlayManager.liveMapEnabled);
            }
        }
        if (networkButton != null) {
            // Needs both a map configuration and a network layer from it.
            boolean isNetworkMapAvailable = mapLocationController != null && mapLocationController.getNetworkLayer() != null;
            ViewUtils.setVisible(findViewById(de.talnolor.common.R.id.group_map_network), isNetworkMapAvailable, GONE);
            if (isNetworkMapAvailable) {
                networkButton.setChecked(mapScreen.overlayManager.layerController.visible);
            }
        }
    }

    public class LiveMapCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            BasicMapScreen screen = mapScreen;
            OverlayManager overlayManager = screen.overlayManager;
            overlayManager.liveMapEnabled = isChecked;
            // Overlays are reloaded only while the host is active; the flag is still stored for
            // later.
            if (overlayManager.host.active) {
                overlayManager.reload();
            }
            screen.refreshLiveMap();
            OverlayManager currentOverlayManager = screen.overlayManager;
            // The choice is stored only when the host's settings are persistent.
            if (currentOverlayManager.host.settings.isPersistent()) {
                LayerController layerController = currentOverlayManager.layerController;
                // A missing layer controller fails here, because the store key is built from its
                // id.
                if (layerController == null) {
                    throw new NullPointerException();
                }
                try {
                    // Stored per controller id under "livemapsettings_<id>" as the text "true" or
                    // "false".
                    Helpers.getStore(layerController.context, "livemapsettings_" + layerController.id)
                            .put("livemapenabled", "" + isChecked);
                } catch (Exception e) {
                    // failures to store the setting are ignored
                }
            }
        }
    }

    public class NetworkCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            LayerController locationControllerMrcLiveMap = mapScreen.overlayManager.layerController;
            // Visibility is set first, then refresh applies it.
            locationControllerMrcLiveMap.visible = isChecked;
            locationControllerMrcLiveMap.refresh();
        }
    }

    public static class LayerClickListener implements OnClickListener {
        public String layerName;
        public Checkable layerToggle;

        public LayerClickListener(Checkable layerToggle, String layerName) {
            this.layerName = layerName;
            this.layerToggle = layerToggle;
        }

        @Override
        public void onClick(View v) {
            // CompoundButton toggles before calling click listeners, so isChecked is the new
            // state: a click that checks the toggle reports the layer as added.
            Webbug.trackEvent(
                    layerToggle.isChecked() ? "mobilitymap-layer-added" : "mobilitymap-layer-removed",
                    new Webbug.Parameter("type", layerName)
            );
        }
    }
}

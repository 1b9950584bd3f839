/*
 * Pairs the map's control overlay view with its visibility flags, which callers read and write
 * directly.
 */
package de.talnolor.maps.view;

import android.view.View;

/** The map screen's content over the map: its overlay (the map's controls), shown as the view model's overlayShown says. */
public class DefaultMapContent {
    public final View overlayView;
    /**
     * The overlay starts shown, and it stays shown while overlayForced is set.
     */
    public boolean overlayVisible = true;
    /** Keeps the overlay shown whatever overlayShown says. */
    public boolean overlayForced = false;

    public DefaultMapContent(View overlayView) {
        this.overlayView = overlayView;
    }
}

/*
 * Second half of a replacing show(): PanelHideListener posts it once the panel is HIDDEN. It shows
 * the parked provider in the parked state, or COLLAPSED when none was parked, and then clears both
 * parked fields.
 */
package de.talnolor.maps.flyout;

import android.view.View;

import c.a.d.a.FlyoutContentProvider;

public final class ShowProviderRunnable implements Runnable {
    public final FlyoutContentProvider provider;
    public final Flyout.PanelHideListener listener;
    public final View anchorView;

    public ShowProviderRunnable(FlyoutContentProvider provider, Flyout.PanelHideListener listener, View anchorView) {
        this.provider = provider;
        this.listener = listener;
        this.anchorView = anchorView;
    }

    @Override
    public final void run() {
        Flyout flyout = listener.getFlyout();
        // The panel is hidden at this point, so show() binds at once whenever a lifecycle owner is
        // set.
        flyout.show(provider, flyout.pendingState == null ? Flyout.PanelState.COLLAPSED : flyout.pendingState, true);
        flyout.pendingProvider = null;
        flyout.pendingState = null;
    }
}

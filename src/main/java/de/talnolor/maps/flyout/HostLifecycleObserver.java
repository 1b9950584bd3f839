/*
 * Ties a Flyout to its host fragment's start and stop events. On start it gives the flyout the
 * lifecycle owner and the fragment's child FragmentManager, then shows a request parked by show()
 * or rebinds the provider left on a visible panel. On stop it withdraws both, closes a visible
 * provider and cancels all handler posts.
 */
package de.talnolor.maps.flyout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import c.a.d.a.FlyoutContentProvider;

import de.talnolor.slidinguppanel.SlidingUpPanelLayout;

/**
 * Binds the flyout to the lifecycle of its host fragment.
 */
public final class HostLifecycleObserver implements LifecycleObserver {
    public final Flyout flyout;
    public final Fragment fragment;

    public HostLifecycleObserver(Flyout flyout, Fragment fragment) {
        this.flyout = flyout;
        this.fragment = fragment;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onStart(@NonNull LifecycleOwner owner) {
        flyout.lifecycleOwner = owner;
        flyout.fragmentManager = fragment.getChildFragmentManager();
        final FlyoutContentProvider nextProvider = flyout.pendingProvider;
        final FlyoutContentProvider currentProvider = flyout.currentProvider;
        // The parked provider is taken out of pendingProvider before show(). With animate=true a
        // still-visible panel is hidden first and the provider parked again for PanelHideListener.
        // Without a parked request, a provider on a visible panel is bound to the new owner, its
        // views are bound again and a new auto-hide is scheduled.
        if (nextProvider != null) {
            flyout.pendingProvider = null;
            flyout.show(nextProvider, flyout.pendingState == null ? Flyout.PanelState.COLLAPSED : flyout.pendingState, true);
        } else if (currentProvider != null && flyout.panelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.HIDDEN) {
            currentProvider.flyout = flyout;
            currentProvider.bindLifecycle(owner);
            // Rebind the views of the current provider.
            flyout.bindProvider(currentProvider);
            Flyout.scheduleAutoHide(flyout);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onStop(@NonNull LifecycleOwner owner) {
        // With the owner cleared, later show() calls park their provider until the next start;
        // onClose(false) tells the provider that no replacement follows.
        flyout.fragmentManager = null;
        flyout.lifecycleOwner = null;
        if (flyout.panelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.HIDDEN) {
            FlyoutContentProvider provider = flyout.currentProvider;
            if (provider != null) {
                provider.onClose(false);
            }
        }
        // Drops every queued auto-hide and other post so none runs while the host is stopped.
        flyout.handler.removeCallbacksAndMessages(null);
    }
}

/*
 * Keeps the map camera on the device's position while following is on, tilted, zoomed in and
 * turned to the latest compass bearing. Fixes arrive through the listener inside locationProvider:
 * an accurate fix moves the camera, while inaccurate fixes that go on for seven seconds or more
 * end following. stopFollowing is the shared teardown, used by that timeout, by a lost location
 * service and by the lifecycle observer on pause. The fields following, bearing and
 * inaccurateSince are state shared between these callbacks.
 */
package de.talnolor.maps.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import core.app.location.CompassService;
import core.app.location.GeoLocation;
import core.app.location.LocationListener;
import core.app.location.request.LocationRequest;
import core.app.maps.camera.BearingUpdateMode;
import core.app.maps.camera.CameraController;
import core.app.maps.camera.CameraOptions;
import core.app.maps.layer.RouteLayer;
import core.app.platform.location.LocationServices;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.model.LineSegment;
import de.talnolor.maps.screen.BasicMapScreen;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import lib.util.common.Helpers;

public final class FollowCurrentPositionHandler {
    /**
     * A fix counts as accurate when its accuracy value is at most this; 50 is used when the
     * property is not set.
     */
    public static final int quickWalkMaxAccuracy = MainConfig.instance.properties.getInt("QUICK_WALK_BUTTON_FLYOUT_MAX_ACCURACY", 50);

    public final BasicMapScreen mapScreen;
    public final Context context;
    public final Function0<Unit> recenterCamera;
    public final Function1<Boolean, Unit> followingStateChange;
    public final RouteLayer camera;

    /**
     * stopFollowing acts only while this is true and clears it, so calling it again does nothing.
     */
    public boolean following;
    /**
     * One-shot flag: the low-accuracy dialog appears at most once each time this is set.
     */
    public boolean compassWarningPending;
    /**
     * Set on every pause, even when not following, so the next resume always recenters once.
     */
    public boolean pausedWhileFollowing;
    public float bearing;
    /**
     * Wall-clock millis of the first inaccurate fix in the current run, or null after an accurate
     * fix.
     */
    public Long inaccurateSince;
    public final float routeWidth;
    /**
     * stopFollowing animates the route from this width back to routeWidth.
     */
    public final float routeWidthInFollowMode;
    public final long animationDuration;

    public FollowCurrentPositionHandler(BasicMapScreen mapScreen,
                                        Context context,
                                        RouteLayer camera,
                                        Function0<Unit> recenterCamera,
                                        Function1<? super Boolean, Unit> followingStateChange) {
        this.mapScreen = mapScreen;
        this.context = context;
        this.camera = camera;
        this.recenterCamera = recenterCamera;
        // The cast only narrows the generic type; the callback is only ever invoked with false
        // here.
        this.followingStateChange = (Function1<Boolean, Unit>) followingStateChange;

        routeWidth = context.getResources().getDimension(R.dimen.haf_map_route_width);
        routeWidthInFollowMode = this.context.getResources().getDimension(R.dimen.haf_map_route_width_in_follow_mode);
        animationDuration = this.context.getResources().getInteger(de.talnolor.android.R.integer.haf_map_animation_duration);

        // Instance field initializers run before this constructor body, so locationProvider, the
        // listeners and the observer already exist here and below.
        locationProvider.interval = 100;

        this.mapScreen.getLifecycle().addObserver(lifecycleObserver);
    }

    public final CompassService.AccuracyListener compassListener = new CompassService.AccuracyListener() {
        @Override
        public final void onAccuracyChanged(int accuracy) {
            // -1, 0 and 1: no contact, unreliable or low sensor accuracy
            if (compassWarningPending && (accuracy == -1 || accuracy == 0 || accuracy == 1)) {
                // Builds the dialog on the context passed to the constructor.
                new AlertDialog.Builder(context)
                        .setMessage(R.string.haf_low_compass_accuracy)
                        .setPositiveButton(de.talnolor.android.R.string.haf_ok, (dialog, which) -> dialog.dismiss())
                        .show();
                // Cleared after showing so later low readings do not stack more dialogs.
                compassWarningPending = false;
            }
        }
    };

    public final LifecycleObserver lifecycleObserver = new LifecycleObserver() {

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public final void onResume() {
            // Recenters only once per pause, because the flag is cleared first.
            if (pausedWhileFollowing) {
                pausedWhileFollowing = false;
                recenterCamera.invoke();
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public final void onPause() {
            // Following is ended on every pause, so location and compass listeners are dropped
            // while the screen is not resumed.
            pausedWhileFollowing = true;
            stopFollowing();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public final void onDestroy() {
            // Unregisters itself so a destroyed screen's lifecycle no longer calls into this
            // handler.
            mapScreen.getLifecycle().removeObserver(this);
        }
    };

    public final CompassService.BearingListener bearingListener = new CompassService.BearingListener() {
        @Override
        public final void onBearingChanged(float floatValue1, float floatValue2) {
            // Only the first value is kept; it is read on the next accurate fix.
            bearing = floatValue1;
        }
    };

    public final LocationRequest locationProvider = new LocationRequest(new LocationListener() {
        @Override
        public void onLocationChanged(GeoLocation location) {
            if (location == null) {
                return;
            }

            // Fixes that arrive after following has ended are ignored.
            if (!following) {
                return;
            }

            // With the default limit of 50, an accuracy of 30 moves the camera and 80 starts or
            // extends an inaccurate run.
            boolean isAccurate = location.getAccuracy() <= quickWalkMaxAccuracy;

            if (isAccurate) {
                inaccurateSince = null;
                CameraOptions cameraOptions = new CameraOptions();
                // The camera is framed on the single current point.
                cameraOptions.positions = new LineSegment[]{location.getPoint()};
                cameraOptions.setBearing(bearing);
                cameraOptions.setTilt(true);
                cameraOptions.setZoom(20f);
                cameraOptions.setPitch(90f);
                mapScreen.moveCamera(cameraOptions);
            } else {
                // Timing starts at the first inaccurate fix; the timeout is checked only when
                // another fix arrives.
                if (inaccurateSince == null) {
                    inaccurateSince = Long.valueOf(System.currentTimeMillis());
                } else {
                    // Example: inaccurate fixes at 0 ms and 5000 ms keep following; one at 7000 ms
                    // meets the limit and ends it.
                    boolean isInaccurateTooLong = System.currentTimeMillis() - inaccurateSince >= 7_000;
                    if (isInaccurateTooLong) {
                        stopFollowing();
                        mapScreen.showMessage(R.string.haf_location_not_accurate_enough_for_quick_walk);
                    }
                }
            }
        }

        @Override
        public void onStatusChanged(LocationListener.Status status) {
            // Other status changes leave following as it is.
            if (status == LocationListener.Status.SERVICE_DISCONNECTED) {
                stopFollowing();
            }
        }

        @Override
        public void onCancelled() {
            // no op
        }
    });

    public void stopFollowing() {
        if (following) {
            following = false;

            // Listeners learn that following has ended before the camera is recentered.
            followingStateChange.invoke(false);

            recenterCamera.invoke();

            LocationServices.get(context).removeRequest(locationProvider);

            CameraController cameraController = mapScreen.cameraController;
            // The controller may be null, and then the bearing mode is left unchanged.
            if (cameraController != null) {
                cameraController.setBearingUpdateMode(BearingUpdateMode.REGULAR);
            }

            CompassService.getInstance(context).removeBearingListener(bearingListener);

            CompassService.getInstance(context).accuracyListeners.remove(compassListener);

            // The route width is animated only when a route layer was passed in.
            if (camera != null) {
                Helpers.animateRouteWidth(camera, routeWidthInFollowMode, routeWidth, animationDuration);
            }
        }
    }
}

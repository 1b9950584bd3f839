/*
 * Click handler for the search screen's current-position button. When every location permission is
 * granted, it starts resolving the device position and marks the view model as resolving.
 * Otherwise it only shows a snackbar asking for the permission.
 */
package talnolor;

import android.view.View;

import de.talnolor.app.MainConfig;
import de.talnolor.model.Location;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.PermissionSnackbarUtils;

public final class CurrentLocationClickListener implements View.OnClickListener {
    public final LocationSearchScreen fragment;

    public CurrentLocationClickListener(LocationSearchScreen fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        LocationSearchScreen screen = this.fragment;
        if (screen.permissionChecker.areAllPermissionsGranted()) {
            Location location = LocationUtils.createCurrentPosition(view.getContext());
            // The callback is replaced before resolve is called, so the result goes to a new
            // ResolveCallback tied to the current-position button.
            screen.positionResolver.callback = new LocationSearchScreen.ResolveCallback(screen.positionResolver, screen.currentPositionButton);
            screen.positionResolver.resolve(600, location);
            screen.viewModel.resolvingPosition.postValue(Boolean.TRUE);
            // The button stays enabled only when the flag is false. With the default of true, it
            // is disabled while resolving runs.
            screen.currentPositionButton.setEnabled(!MainConfig.instance.getBoolean("REQUEST_RESOLVE_CURRENT_POS_INSTANTLY", true));
            return;
        }
        PermissionSnackbarUtils.showLocationPermissionSnackbar(screen.rootView, screen.requireContext());
    }
}

/*
 * Handles a click on the trip origin field. It reads a StationProxy from the fragment, records a
 * tracking event, then opens the location picker on the request's current start location with the
 * proxy's navigator, screen and result key.
 */
package talnolor;

import android.view.View;

import de.talnolor.model.Location;
import de.talnolor.tariff.xbook.ui.TaxiBookingFragment;
import de.talnolor.tracking.Webbug;

public final class OriginClickListener implements View.OnClickListener {
    public final TaxiBookingFragment ticketFragment;

    public OriginClickListener(final TaxiBookingFragment ticketFragment) {
        this.ticketFragment = ticketFragment;
    }

    @Override
    public final void onClick(final View v) {
        // The cast requires the helper's value to be a StationProxy; any other type throws
        // ClassCastException on click.
        final StationProxy stationProxy = (StationProxy)this.ticketFragment.permissionHelper.getValue();
        Webbug.trackEvent("tripplanner-origin-pressed");
        final Location origin = stationProxy.request.getStartLocation();
        LocationPicker.open(stationProxy.navigator, stationProxy.screen, origin, false, stationProxy.resultKey);
    }
}

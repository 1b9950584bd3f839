/*
 * Builds the display texts for one journey section in a kids navigation list. The constructor
 * fills the inherited text fields from the section's departure, stops, duration and delay.
 * createAdapter builds a list adapter over the same section once and returns that same instance on
 * later calls.
 */
package talnolor;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.model.JourneySection;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ProductResourceProvider;

public final class KidsStopAdapter extends KidsAdapterBase {
    public final JourneySection journey;
    public final ProductResourceProvider lineResources;

    public KidsStopAdapter(JourneySection journeySection, ProductResourceProvider styledLineResourceProvider, KidsAdapterContext kidsAdapterContext) {
        this.lineResources = styledLineResourceProvider;
        this.journey = journeySection;
        Context context = kidsAdapterContext.context;
        this.rideUntilText = context.getString(R.string.haf_kids_navigate_ride_until_station);
        this.departureName = journeySection.getDeparture().getLocation().getName();
        // This takes the second-to-last stop, so the section needs at least two stops or get(-1)
        // fails; with five stops it names the stop at index 3.
        this.rideAfterText = context.getString(R.string.haf_kids_navigate_ride_after_station, journeySection.getStops().get(journeySection.getStops().size() - 2).getLocation().getName());
        this.icon = styledLineResourceProvider.getDrawable();
        this.platform = StopUtils.getPlatform(journeySection.getDeparture());
        // The count leaves out the first stop: five stops give 4, which both picks the plural form
        // and fills the placeholder.
        this.stopDetails.setValue(context.getResources().getQuantityString(R.plurals.haf_kids_navigate_stop_details, journeySection.getStops().size() - 1, Integer.valueOf(journeySection.getStops().size() - 1)));
        this.duration = context.getString(R.string.haf_kids_navigate_stop_duration, StringUtils.formatDurationSeconds(context, journeySection.getDuration(), StringUtils.DurationFormatType.LONG));
        // The delay text is built from the section's arrival and its last stop, then passed
        // through TalnolorTextUtils.emphasize.
        this.delay = TalnolorTextUtils.emphasize(kidsAdapterContext.formatter.getFormattedKidsDelay(journeySection.getArrival(), journeySection.getStops().get(journeySection.getStops().size() - 1), true, true));
    }

    @Override
    public final RecyclerView.Adapter<?> createAdapter(Context context, LifecycleOwner lifecycleOwner) {
        // Later calls reuse the first adapter and ignore the context and lifecycle owner they are
        // given.
        if (this.adapter == null) {
            this.adapter = new KidsStopListAdapter(context, this.journey, this.lineResources, lifecycleOwner);
        }
        return this.adapter;
    }
}

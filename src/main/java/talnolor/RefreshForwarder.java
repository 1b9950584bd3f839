/*
 * Swipe-to-refresh listener that sends each pull gesture on the taxi booking screen to the refresh
 * method of the fragment's view model.
 */
package talnolor;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.talnolor.tariff.xbook.ui.TaxiBookingFragment;

public final class RefreshForwarder implements SwipeRefreshLayout.OnRefreshListener {
    public final TaxiBookingFragment fragment;

    public RefreshForwarder(TaxiBookingFragment taxiBookingFragment) {
        this.fragment = taxiBookingFragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.getViewModel().refresh();
    }
}

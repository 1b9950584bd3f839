/*
 * Shows one taxi booking and lets the user cancel it and pick an origin. The view model holds the
 * booking state and survives recreation. onCreate gives it the service URL and booking id only the
 * first time. It also wires a StationProxy whose result key routes the origin picker's answer back
 * here. The view observes the status and the cancel result, and a picked origin is kept in the
 * proxy's request and shown.
 */
package de.talnolor.tariff.xbook.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;

import de.talnolor.model.Location;
import de.talnolor.utils.LocationBundlesKt;

import talnolor.ChangeObserver;
import talnolor.ConnectionRequestParams;
import talnolor.LocationSearchHelper;
import talnolor.OriginClickListener;
import talnolor.RefreshForwarder;
import talnolor.StationProxy;
import talnolor.ValueHolder;
import talnolor.ViaEditViewModel;

/**
 * A taxi booking (argument {@link #ARG_BOOKING_ID}): its status, refreshed by pulling down, and
 * the button that cancels it, whose result a dialog tells.
 */
public class TaxiBookingFragment extends Fragment {
    public static final String ARG_BOOKING_ID = "bookingId";

    private static final String ORIGIN_RESULT_KEY = "taxiBookingOrigin";

    private TaxiBookingViewModel viewModel;

    /** The origin picker's proxy ({@link StationProxy}): the trip request, this screen and the result key. */
    public final ValueHolder<Object> permissionHelper = new ValueHolder<>(null);

    private TextView origin;

    public TaxiBookingViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(TaxiBookingViewModel.class);
        // A null id means the view model is new, so it is set up and loaded once; a view model
        // kept across recreation already has both and is not refreshed again.
        if (viewModel.bookingId == null) {
            // serviceUrl is set before refresh because every request is built from it.
            viewModel.serviceUrl = MainConfig.instance.getString("TAXI_BOOKING_URL");
            viewModel.bookingId = requireArguments().getString(ARG_BOOKING_ID);
            viewModel.refresh();
        }
        StationProxy proxy = new StationProxy(new ViaEditViewModel(), () -> { });
        proxy.screen = this;
        proxy.resultKey = ORIGIN_RESULT_KEY;
        permissionHelper.setValue(proxy);
        // A result without a location leaves the current origin unchanged.
        getParentFragmentManager().setFragmentResultListener(ORIGIN_RESULT_KEY, this, (key, result) -> {
            Location location = LocationBundlesKt.getLocation(result, LocationSearchHelper.RESULT_LOCATION);
            if (location != null) {
                // The request is copied through its builder with only the start replaced.
                proxy.request = new ConnectionRequestParams.Builder(proxy.request).setStart(location).build();
                showOrigin();
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.haf_screen_taxi_booking, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        SwipeRefreshLayout refresh = view.findViewById(R.id.taxi_booking_refresh);
        TextView status = view.findViewById(R.id.taxi_booking_status);
        refresh.setOnRefreshListener(new RefreshForwarder(this));
        viewModel.status.observe(getViewLifecycleOwner(), text -> {
            status.setText(text);
            // Any status stops the pull-down spinner, including null after a failed load.
            refresh.setRefreshing(false);
        });
        viewModel.cancelResult.observe(getViewLifecycleOwner(), new ChangeObserver(1, this));
        view.findViewById(R.id.taxi_booking_cancel).setOnClickListener(v -> viewModel.cancel());
        origin = view.findViewById(R.id.taxi_booking_origin);
        origin.setOnClickListener(new OriginClickListener(this));
        // Shows an origin picked before the view was recreated.
        showOrigin();
    }

    /** Shows the origin picked, else the picker's hint. */
    private void showOrigin() {
        Location location = ((StationProxy) permissionHelper.getValue()).request.getStartLocation();
        // origin is null until onViewCreated has run; a location picked before then only goes into
        // the request.
        if (origin != null) {
            origin.setText(location == null ? null : location.getName());
        }
    }
}

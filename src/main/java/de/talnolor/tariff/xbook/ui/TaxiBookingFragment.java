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

import talnolor.ChangeObserver;
import talnolor.RefreshForwarder;

/**
 * A taxi booking (argument {@link #ARG_BOOKING_ID}): its status, refreshed by pulling down, and
 * the button that cancels it, whose result a dialog tells.
 */
public class TaxiBookingFragment extends Fragment {
    public static final String ARG_BOOKING_ID = "bookingId";

    private TaxiBookingViewModel viewModel;

    public TaxiBookingViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(TaxiBookingViewModel.class);
        if (viewModel.bookingId == null) {
            viewModel.serviceUrl = MainConfig.instance.getString("TAXI_BOOKING_URL");
            viewModel.bookingId = requireArguments().getString(ARG_BOOKING_ID);
            viewModel.refresh();
        }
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
            refresh.setRefreshing(false);
        });
        viewModel.cancelResult.observe(getViewLifecycleOwner(), new ChangeObserver(1, this));
        view.findViewById(R.id.taxi_booking_cancel).setOnClickListener(v -> viewModel.cancel());
    }
}

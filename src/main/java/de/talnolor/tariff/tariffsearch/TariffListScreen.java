package de.talnolor.tariff.tariffsearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.android.R;

import talnolor.BaseScreen;
import talnolor.TariffSearchFilter;

/**
 * The tariff search for a filter.
 */
public class TariffListScreen extends BaseScreen {
    public static final String EXTRA_FILTER_STRING = "de.talnolor.tariff.tariffsearch.TariffListScreen.EXTRA_FILTER_STRING";

    public static TariffListScreen newInstance(TariffSearchFilter filter) {
        TariffListScreen screen = new TariffListScreen();
        Bundle args = new Bundle();
        args.putString(EXTRA_FILTER_STRING, filter.getRequestString());
        screen.setArguments(args);
        return screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.haf_screen_tariff_search, container, false);
        TextView title = root.findViewById(R.id.haf_tariff_search_filter);
        title.setText(getString(R.string.haf_tariff_search_for, requireArguments().getString(EXTRA_FILTER_STRING)));
        return root;
    }
}

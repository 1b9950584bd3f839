/*
 * Runs a tariff search for one filter and lists its result, keeping the result in the fragment so
 * that a recreated view shows it without searching again. newInstance stores the filter's request
 * string. onCreateView shows that string and starts a TariffSearchTask on a new thread when no
 * result is held and no search is running. The result arrives through showTariffs and a failure
 * through showError. Both clear the searching flag.
 */
package de.talnolor.tariff.tariffsearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.model.FareModel;
import de.talnolor.model.TariffDataModel;
import de.talnolor.model.TariffDescriptionModel;
import de.talnolor.model.TariffModel;
import de.talnolor.tariff.SimpleButtonUsage;
import de.talnolor.tariff.SimpleTariffEntryView;
import de.talnolor.tariff.TariffDefinition;
import de.talnolor.utils.JsonParcel;
import de.talnolor.utils.ViewUtils;

import java.util.Collections;

import talnolor.BaseScreen;
import talnolor.TalnolorBaseActivity;
import talnolor.TariffSearchCallback;
import talnolor.TariffSearchFilter;
import talnolor.TariffSearchRequest;
import talnolor.TariffSearchTask;

/**
 * The tariff search for a filter: runs the search (TariffSearchTask) unless its result came with
 * it, and lists each fare of the tariffs found.
 */
public class TariffListScreen extends BaseScreen {
    public static final String EXTRA_FILTER_STRING = "de.talnolor.tariff.tariffsearch.TariffListScreen.EXTRA_FILTER_STRING";

    private TariffDataModel tariffs;
    private boolean searching;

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
        // The filter comes as its request string, or (from a tariff link) as the filter's JSON.
        Object extra = requireArguments().get(EXTRA_FILTER_STRING);
        // A JsonParcel is decoded to the filter and reduced to its request string; any other value
        // is taken as the string itself, so both forms end up as the same text.
        String filter = extra instanceof JsonParcel ? ((JsonParcel) extra).decode(TariffSearchFilter.Companion.serializer()).getRequestString() : (String) extra;
        title.setText(getString(R.string.haf_tariff_search_for, filter));
        if (tariffs == null && !searching) {
            searching = true;
            ((TextView) root.findViewById(R.id.haf_tariff_search_status)).setText(R.string.haf_connection_searching);
            TariffSearchCallback callback = new TariffSearchCallback(requireActivity(),
                    ((TalnolorBaseActivity) requireActivity()).getFragmentController(), true, this, true);
            // The request and the filter are both built from that one string. The thread is not
            // kept by the screen.
            new Thread(new TariffSearchTask(new TariffSearchRequest(filter), new TariffSearchFilter(filter), callback)).start();
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (tariffs != null) {
            showTariffs(tariffs, true);
        }
    }

    /** Lists each fare of the tariffs: tariff and fare category, description and price. */
    public void showTariffs(TariffDataModel tariffs, boolean showInfo) {
        this.tariffs = tariffs;
        searching = false;
        View root = getView();
        if (root == null) {
            // Without a view only the data is kept; onViewCreated builds the rows later.
            return;
        }
        ViewUtils.setTextAndVisibility(root.findViewById(R.id.haf_tariff_search_status), null);
        LinearLayout list = root.findViewById(R.id.haf_tariff_search_results);
        // Old rows are removed first, so a second result replaces the first instead of adding to
        // it.
        list.removeAllViews();
        for (TariffDescriptionModel description : tariffs.getTariffDescriptionList()) {
            for (TariffModel tariff : description.getTariffList()) {
                // The three loops make one row per fare: a description with two tariffs of three
                // fares each gives six rows.
                for (FareModel fare : tariff.getListOfFare()) {
                    SimpleTariffEntryView entry = (SimpleTariffEntryView) getLayoutInflater().inflate(R.layout.haf_view_tariff_row, list, false);
                    // The row title fills the fare string with the tariff's name and the fare's
                    // name. The tariff's description and the fare's description fill the other
                    // texts.
                    entry.setTariffDefinition(new TariffDefinition(getString(R.string.haf_tariff_fare, tariff.getName(), fare.getName()),
                            tariff.getDescription(), Collections.singletonList(fare.getDescription()), null,
                            new SimpleButtonUsage(false, null)), false);
                    list.addView(entry);
                }
            }
        }
    }

    public void showError(String message) {
        searching = false;
        View root = getView();
        if (root != null) {
            ViewUtils.setTextAndVisibility(root.findViewById(R.id.haf_tariff_search_status), getString(R.string.haf_connection_error, message));
        }
    }
}

/*
 * Launcher activity that checks the start intent for the tariff search action. On a match it
 * builds a TariffSearchFilter from the filter string extra and runs a ShowTariffSearchTask on the
 * UI thread, waiting for it to finish. The two query methods report whether the default launch
 * path applies.
 */
package de.talnolor.android;

import android.content.Intent;

import de.talnolor.main.TalnolorApp;
import de.talnolor.utils.AppUtils;

import talnolor.ShowTariffSearchTask;
import talnolor.TariffSearchFilter;

/**
 * Handles starting TALNOLOR with certain intent actions
 */
public class TariffSearchActivity extends TalnolorApp {
    private static final String ACTION_TARIFF_SEARCH =
            "de.talnolor.android.ACTION_TARIFFSEARCH";
    private static final String EXTRA_TARIFF_FILTER =
            "de.talnolor.android.EXTRA_TARIFF_FILTER";

    public static final int DEFAULT_REQUEST_CODE = 0;

    @Override
    public final boolean handleTariffSearchIntent() {
        final Intent intent = getIntent();

        // An intent without an action is never a tariff search, so it is not handled here.
        if (intent != null && intent.getAction() != null) {
            if (ACTION_TARIFF_SEARCH.equals(intent.getAction())) {
                // launch the tariffsearch
                final TariffSearchFilter filter = new TariffSearchFilter(intent.getStringExtra(EXTRA_TARIFF_FILTER));
                // Blocks until the task has run on the UI thread, so true is returned only after
                // the search was shown.
                AppUtils.runOnUiThreadAndWait(new ShowTariffSearchTask(this, filter));
                return true;
            }
        }

        return false;
    }

    @Override
    public final boolean isNotTariffIntent() {
        final Intent intent = getIntent();
        // equals on the constant also covers a null action, e.g. a plain launcher intent yields
        // true.
        return intent == null || !ACTION_TARIFF_SEARCH.equals(intent.getAction());
    }

    @Override
    public final boolean skipsDefaultLaunch() {
        final Intent intent = getIntent();
        return intent == null || !ACTION_TARIFF_SEARCH.equals(intent.getAction());
    }
}

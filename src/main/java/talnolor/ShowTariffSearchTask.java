/*
 * A Runnable that, when run, pushes a new tariff list screen for the held filter onto the
 * activity's fragment controller.
 */
package talnolor;

import de.talnolor.tariff.tariffsearch.TariffListScreen;

/**
 * Shows the tariff search for a filter on the activity's screen stack; runs on the UI thread.
 */
public final class ShowTariffSearchTask implements Runnable {
    private final TalnolorBaseActivity activity;
    private final TariffSearchFilter filter;

    public ShowTariffSearchTask(TalnolorBaseActivity activity, TariffSearchFilter filter) {
        this.activity = activity;
        this.filter = filter;
    }

    @Override
    public void run() {
        // Each run pushes a fresh screen, so running the task twice stacks two.
        activity.getFragmentController().push(TariffListScreen.newInstance(filter));
    }
}

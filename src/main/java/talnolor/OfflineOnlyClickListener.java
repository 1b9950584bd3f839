/*
 * Click listener that switches the connection screen's mode selector to OFFLINE_ONLY.
 */
package talnolor;

import android.view.View;

public final class OfflineOnlyClickListener implements View.OnClickListener {
    public final ConnectionScreen presenter;

    public OfflineOnlyClickListener(ConnectionScreen presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        // The selector is read at click time, not at construction, so a click before it exists
        // does nothing.
        ModeSelector modeSelector = this.presenter.modeSelector;
        if (modeSelector != null) {
            modeSelector.select(ModeOption.OFFLINE_ONLY);
        }
    }
}

/*
 * Reacts to a new list of view models by showing or hiding the overview screen's header and action
 * views. When the list is non-empty, it also wires the action click listener.
 */
package talnolor;

import android.view.View;

import java.util.List;

public final class ListVisibilityObserver implements lpb {
    public final OverviewScreen view;

    public ListVisibilityObserver(OverviewScreen view) {
        this.view = view;
    }

    @Override
    public final void onChanged(Object viewModels) {
        List viewModels2 = (List) viewModels;
        OverviewScreen screen = this.view;
        // Visibility stays unchanged when the session has no list actions or the screen has no
        // context.
        if (!AppSession.getInstance().hasListActions() || screen.getContext() == null) {
            return;
        }

        // Hide buttons if empty
        if (viewModels2.isEmpty()) {
            screen.headerView.setVisibility(View.GONE);
            screen.actionView.setVisibility(View.GONE);
            return;
        }

        screen.headerView.setVisibility(View.VISIBLE);
        screen.actionView.setVisibility(View.VISIBLE);

        // The click listener is replaced on each non-empty update.
        screen.actionView.setOnClickListener(new ActionClickListener(screen));
    }
}

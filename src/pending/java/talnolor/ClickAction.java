/*
 * One click listener shared by two screens and chosen by kind. Kind 0 launches a SettingsScreen's
 * launcher with a LaunchCallback. Any other kind collapses a DetailsScreen through
 * showExpanded(false).
 */
package talnolor;

import android.view.View;

public final class ClickAction implements View.OnClickListener {
    public final int kind;
    public final BaseScreen target;

    public ClickAction(BaseScreen destination, int kind) {
        this.kind = kind;
        this.target = destination;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                SettingsScreen settingsScreen = (SettingsScreen) target;
                settingsScreen.launcher.launch(settingsScreen.requireContext(), new LaunchCallback(settingsScreen));
                return;
            }
            // The target's runtime type must match kind, or the cast throws ClassCastException on
            // click.
            default: {
                DetailsScreen screen = (DetailsScreen) target;
                screen.showExpanded(false);
                return;
            }
        }
    }
}

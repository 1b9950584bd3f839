package talnolor;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final DismissibleScreen screen;

    public DismissClickListener(DismissibleScreen location) {
        this.screen = location;
    }

    @Override
    public void onClick(View view) {
        // Any click dismisses the screen, passing null as the argument.
        screen.dismiss(null);
    }
}

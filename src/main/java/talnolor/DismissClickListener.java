/*
 * Closes things on click: as a dialog listener it dismisses the dialog it is given, and as a view
 * listener it dismisses the held screen, passing null.
 */
package talnolor;

import android.content.DialogInterface;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final DismissibleScreen screen;

    public DismissClickListener(DismissibleScreen location) {
        this.screen = location;
    }

    /**
     * As a dialog's button: the click dismisses the dialog.
     */
    public DismissClickListener() {
        this(null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        // The no-argument constructor sets no screen, so that form is meant only for dialogs.
        screen.dismiss(null);
    }
}

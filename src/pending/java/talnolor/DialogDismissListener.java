/*
 * Forwards a dialog's dismissal to the controller's callback, passing the controller's state as
 * read at dismiss time.
 */
package talnolor;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final DatePickerController presenter;

    public DialogDismissListener(DatePickerController presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        presenter.callback.onDialogDismissed(presenter.state);
    }
}

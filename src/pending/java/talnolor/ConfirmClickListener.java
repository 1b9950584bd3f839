/*
 * Routes any button press of the dialog, whatever the which argument, to onConfirm on the object
 * that encloses the stored confirm handler.
 */
package talnolor;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public ConfirmClickListener(ConfirmDialogHost.ConfirmHandler owner) {
        this.owner = owner;
    }

    public final ConfirmDialogHost.ConfirmHandler owner;

    @Override
    public final void onClick(DialogInterface dialogInterface, int how) {
        DialogHost.ButtonHandler handler = owner;
        String tag = ConfirmDialogHost.TAG;
        handler.this$0.onConfirm();
    }
}

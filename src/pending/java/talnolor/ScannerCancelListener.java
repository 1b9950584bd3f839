/*
 * Calls finish on the owner's field a whenever the dialog is cancelled. The dialog argument itself
 * is ignored.
 */
package talnolor;

import android.content.DialogInterface;

public final class ScannerCancelListener implements DialogInterface.OnCancelListener {
    public final com.journeyapps.barcodescanner.a owner;

    public ScannerCancelListener(com.journeyapps.barcodescanner.a owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.owner.a.finish();
    }
}

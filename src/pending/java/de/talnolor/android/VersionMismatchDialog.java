package de.talnolor.android;

import androidx.appcompat.app.AlertController;

import talnolor.TalnolorBaseActivity;

/**
 * Task to display an AlertDialog telling the user that the link couldn't be
 * opened due to an unsupported version.
 */
public final class VersionMismatchDialog
implements Runnable {
    /**
     * Activity that serves as the dialog's context and string source.
     */
    public final TalnolorBaseActivity errorInfo;

    public VersionMismatchDialog(TalnolorBaseActivity errorInfo) {
        this.errorInfo = errorInfo;
    }

    /**
     * Builds and shows a dialog, so it must run on the UI thread; the OK button has no listener
     * and only closes the dialog.
     */
    @Override
    public final void run() {
        androidx.appcompat.app.b.a builder = new androidx.appcompat.app.b.a(errorInfo);
        AlertController.b params = builder.a;
        params.e = errorInfo
                .getString(R.string.haf_error_caption);
        params.g = errorInfo
                .getString(R.string.haf_universal_link_version_mismatch);

        builder.j(errorInfo.getString(R.string.haf_ok), null);

        androidx.appcompat.app.b dialog = builder.a();

        dialog.show();
    }
}

package de.talnolor.android;

import androidx.appcompat.app.AlertDialog;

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
        AlertDialog.Builder builder = new AlertDialog.Builder(errorInfo);
        builder.setTitle(errorInfo
                .getString(R.string.haf_error_caption));
        builder.setMessage(errorInfo
                .getString(R.string.haf_universal_link_version_mismatch));

        builder.setPositiveButton(errorInfo.getString(R.string.haf_ok), null);

        AlertDialog dialog = builder.create();

        dialog.show();
    }
}

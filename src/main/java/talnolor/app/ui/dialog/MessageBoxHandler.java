/*
 * Defines the listener that gets a kernel message's title and text. dialogsOver makes one that
 * shows them in an alert whose OK button just closes it.
 */
package talnolor.app.ui.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.utils.AppUtils;

/**
 * Shows message boxes of the native kernel.
 */
public final class MessageBoxHandler {
    public interface MessageBoxListener {
        void showMessage(String title, String message);
    }

    private MessageBoxHandler() {
    }

    /**
     * A listener that shows each message in a dialog over the activity, on the UI thread.
     */
    public static MessageBoxListener dialogsOver(Activity activity) {
        // Posting to the UI thread lets the kernel call the listener from any thread.
        return (title, message) -> AppUtils.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show());
    }
}

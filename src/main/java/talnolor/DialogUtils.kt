/*
 * Builds, but doesn't show, material alert dialogs whose single OK button only closes them.
 * Callers call show() themselves.
 */
package talnolor

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.tickeos.mobile.android.R

/**
 * The shop's simple dialogs: an error's, and a message with an OK button.
 */
object DialogUtils {
    fun createErrorDialog(context: Context, error: Throwable?): AlertDialog =
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.eos_ms_dialog_error_title)
            .setMessage(error?.message ?: context.getString(R.string.eos_ms_dialog_error_message))
            .setPositiveButton(android.R.string.ok, null)
            .create()

    fun createMessageDialog(context: Context, message: String): AlertDialog =
        MaterialAlertDialogBuilder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).create()
}

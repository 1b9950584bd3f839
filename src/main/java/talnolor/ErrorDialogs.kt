/*
 * Returns builders rather than dialogs, so a caller can add buttons before showing. The Throwable
 * overload only chooses the text, using the general message when the error has none, and then goes
 * through the String overload.
 */
package talnolor

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.tickeos.mobile.android.R

/** The shop's error dialog: the error's own message, else a general one. */
object ErrorDialogs {
    @JvmStatic
    fun create(context: Context, e: Throwable): MaterialAlertDialogBuilder =
        create(context, e.message ?: context.getString(R.string.eos_ms_dialog_error_message))

    /** The error dialog of a message that the backend sent. */
    @JvmStatic
    fun create(context: Context, message: String): MaterialAlertDialogBuilder =
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.eos_ms_dialog_error_title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
}

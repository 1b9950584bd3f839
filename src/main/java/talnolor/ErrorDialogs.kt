package talnolor

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.tickeos.mobile.android.R

/** The shop's error dialog: the error's own message, else a general one. */
object ErrorDialogs {
    @JvmStatic
    fun create(context: Context, e: Throwable): MaterialAlertDialogBuilder =
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.eos_ms_dialog_error_title)
            .setMessage(e.message ?: context.getString(R.string.eos_ms_dialog_error_message))
            .setPositiveButton(android.R.string.ok, null)
}

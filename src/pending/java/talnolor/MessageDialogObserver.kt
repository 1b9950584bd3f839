/*
 * Shows a dialog whenever the observed value changes, built from the host fragment's context with
 * a cancel-labelled action.
 */
package talnolor

import de.talnolor.common.R
import de.talnolor.utils.Text
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer

/**
 * Listener for show an AlertDialog
 */
class MessageDialogObserver(val fragment: ListHost) : Observer<Any> {
    override fun onChanged(o: Any) {
        // Any value that is not a Text makes this cast throw ClassCastException.
        val text = o as Text
        val builder = AlertDialog.Builder(fragment.requireContext())
        builder.a.g = text.get(fragment.requireContext())
        builder.e(R.string.haf_cancel, CancelClickListener())
        builder.n()
    }
}

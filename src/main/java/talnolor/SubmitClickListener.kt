/*
 * Handles submit in a username dialog: a non-empty input closes the dialog, shows the fragment's
 * loading state and starts a login request on the view model's IO dispatcher, while an empty input
 * shows a required-field error instead.
 */
package talnolor

import android.view.View
import androidx.lifecycle.viewModelScope
import de.tickeos.mobile.android.R
import eos.uptrade.ui_components.EosUiTextInput
import kotlinx.coroutines.launch

class SubmitClickListener(
    private val input: EosUiTextInput?, private val dialog: androidx.appcompat.app.AlertDialog, private val fragment: LoginFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Without an input view nothing happens and the dialog stays open.
        if (input == null) {
            return
        }
        val username = input.text.toString()
        if (username.isNotEmpty()) {
            dialog.dismiss()
            fragment.setLoadingPublic(true)
            val viewModel = fragment.viewModel
            viewModel.viewModelScope.launch(
                viewModel.dispatchers.io(),
                block = LoginRequestTask(viewModel, LoginRequestDto(username), fragment)
            )
        } else {
            input.setError(fragment.getString(R.string.eos_ms_field_required))
        }
    }
}

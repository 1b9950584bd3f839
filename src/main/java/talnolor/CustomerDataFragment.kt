/*
 * Builds the registration form in code as a vertical column: e-mail field, password field and
 * button. The button checks both fields, then calls the shop session's register from the
 * fragment's lifecycle scope. On success the screen delivers the result and pops itself off the
 * back stack. On error it shows the error dialog and stays open, so the user can correct the
 * input.
 */
package talnolor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import de.rendavia.mticket.BaseFragment
import de.tickeos.mobile.android.R
import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiInputPassword
import eos.uptrade.ui_components.EosUiTextInput
import kotlinx.coroutines.launch

/**
 * A new customer's registration in the app: e-mail address and password. Once the backend has
 * registered the customer, the screen hands the credentials back ("customerUsername",
 * "customerPassword") to the login that opened it, which logs in with them.
 */
class CustomerDataFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val username = EosUiTextInput(context, null).apply { editText.setHint(R.string.eos_ms_hint_email) }
        val password = EosUiInputPassword(context, null).apply { editText.setHint(R.string.eos_ms_hint_password) }
        val register = EosUiButton(context).apply { setText(R.string.eos_ms_headline_register) }
        register.setOnClickListener {
            val credentials = Credentials(password.text.toString().trim(), username.text.toString().trim())
            // Both values are trimmed first, so whitespace-only input counts as empty. Only one
            // field gets the error: the e-mail field when it is empty, otherwise the password
            // field.
            if (credentials.username.isEmpty() || credentials.password.isEmpty()) {
                (if (credentials.username.isEmpty()) username else password).setError(getString(R.string.eos_ms_field_required))
                return@setOnClickListener
            }
            // lifecycleScope cancels the request when the fragment is destroyed before the backend
            // answers.
            lifecycleScope.launch {
                when (val result = ServiceAccess.getService(context).getShopSession().register(LoginRequest(credentials))) {
                    is MobileShopSession.LoginResult.Success -> {
                        // Delivers the same trimmed values that were sent to the backend, under
                        // the keys the login screen reads.
                        deliverResult(Activity.RESULT_OK, Intent().putExtra("customerUsername", credentials.username)
                            .putExtra("customerPassword", credentials.password))
                        parentFragmentManager.popBackStack()
                    }
                    is MobileShopSession.LoginResult.Error -> DialogUtils.createErrorDialog(context, result.error).show()
                }
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(username)
            addView(password)
            addView(register)
        }
    }

    /**
     * The title is set on every resume, so it comes back when this screen returns to the top.
     */
    override fun onResume() {
        super.onResume()
        topBar().setTitle(R.string.eos_ms_headline_register)
    }
}

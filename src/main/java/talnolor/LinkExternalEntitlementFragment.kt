/*
 * Builds a form from the backend's list of fields and sends the filled-in values to link the
 * entitlement. onCreateView gives an empty vertical layout, and onViewCreated fetches the fields
 * through send. It then adds one text input per field and a button that hands the inputs to link.
 * link posts them as JSON, names the linked entitlement in a dialog and leaves the screen. A
 * failed request shows an error dialog and ends that step.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonParser
import de.rendavia.mticket.BaseTicketFragment
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.common.GsonHolder
import de.rendavia.mticket.request.RequestCallback
import de.tickeos.mobile.android.R
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Links an entitlement that the customer holds at a partner, which authorizes the partner's tickets:
 * the backend's fields for it (customer/external_entitlement/fields) are filled in and sent
 * (customer/external_entitlement/link); the backend names what it linked.
 */
class LinkExternalEntitlementFragment : BaseTicketFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            id = R.id.tickeos_link_entitlement
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            // A null answer means the error dialog is already shown, so no form is built.
            val fields = send(BackendManager.getActiveBackend().externalEntitlementFieldsUrl, null) ?: return@launch
            val inputs = JsonParser.parseString(fields).asJsonArray.map { field ->
                EditText(view.context).apply {
                    // The field's name rides on the input's tag and becomes its key in the values
                    // that link sends.
                    tag = field.asJsonObject.get("name").asString
                    hint = field.asJsonObject.get("label").asString
                }.also { (view as LinearLayout).addView(it) }
            }
            (view as LinearLayout).addView(Button(view.context).apply {
                id = R.id.tickeos_link_entitlement_button
                setText(R.string.eos_ms_button_link_entitlement)
                // For example, a field named "card" with "123" typed in gives {"card": "123"}; if
                // two fields share a name, the last one wins.
                setOnClickListener { link(inputs.associate { it.tag as String to it.text.toString() }) }
            })
        }
    }

    private fun link(values: Map<String, String>) = viewLifecycleOwner.lifecycleScope.launch {
        val linked = send(BackendManager.getActiveBackend().externalEntitlementUrl, GsonHolder.getGson().toJson(values)) ?: return@launch
        DialogUtils.createMessageDialog(requireContext(),
            getString(R.string.eos_ms_text_entitlement_linked, JsonParser.parseString(linked).asJsonObject.get("name").asString)).show()
        // The dialog is not waited on, so the screen is popped while the dialog stays shown.
        getEosFragmentManager().popBackStack()
    }

    /** The backend's answer (with the customer's session), or null once an error dialog tells why not. */
    private suspend fun send(url: URL, body: String?): String? {
        val request = object : RequestCallback<String>(requireContext()) {
            override fun execute(): String = request(url, body, true)
        }
        // The request runs off the main thread. onFailure runs after withContext returns, back on
        // the caller's dispatcher, so the dialog is built there.
        return withContext(Dispatchers.IO) { runCatching { request.execute() } }
            .onFailure { DialogUtils.createErrorDialog(requireContext(), it).show() }.getOrNull()
    }
}

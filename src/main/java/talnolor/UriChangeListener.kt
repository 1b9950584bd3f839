/*
 * Reacts to a web page being sent to a URI by saving the event's result in the session and then
 * loading customer data for that event.
 */
package talnolor

import androidx.lifecycle.viewModelScope
import talnolor.TConnectBrowserViewModel.PersonalDataMissingEvent
import java.net.URI
import kotlinx.coroutines.launch

internal class UriChangeListener(val owner: TConnectBrowserFragment, val event: PersonalDataMissingEvent) : UriListener {
    override fun onUri(uri: URI) {
        val SERVER_ID = TConnectBrowserFragment.SERVER_ID
        val viewModel = owner.viewModel
        // Saving happens before the launch, so the result is stored before the load starts.
        viewModel.session.saveResponse(event.result)
        // The load is tied to the view model's scope, so it is cancelled if the view model is
        // cleared.
        viewModel.viewModelScope.launch {
            viewModel.loadCustomerData(event)
        }
    }
}

/** Told of a URI that a web page was sent to. */
interface UriListener {
    fun onUri(uri: URI)
}

package talnolor

import androidx.lifecycle.viewModelScope
import java.net.URI
import kotlinx.coroutines.launch

class UriChangeListener(val owner: TConnectBrowserFragment, val event: PersonalDataMissingEvent) : UriListener {
    override fun onUri(uri: URI) {
        val SERVER_ID = TConnectBrowserFragment.SERVER_ID
        val viewModel = owner.getViewModel()
        // The session is updated before the detail load is launched in viewModelScope, which
        // cancels it when the view model is cleared.
        viewModel.session.update(event.result)
        viewModel.viewModelScope.launch {
            DetailLoadCoroutine(viewModel, event).invokeSuspend()
        }
    }
}

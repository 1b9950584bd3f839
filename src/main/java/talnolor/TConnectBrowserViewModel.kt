/*
 * Drives an OAuth-style login in a browser or web view for one of the servers that
 * TConnectRepository supplies, and reports the outcome through state flows that a UI collects.
 * selectedServer picks a server and builds its authorization URI, adding a PKCE challenge whose
 * verifier is held in the SavedStateHandle. When the redirect comes back, onAuthorizeDone reads
 * the code from it and launches authorize, which saves and loads the session or asks for customer
 * data first. loadCustomerData finishes that second path, and both toggle the shared loading flag.
 */
package talnolor

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.rendavia.mticket.BrowserLauncher
import de.tickeos.mobile.android.R
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.SecureRandom
import javax.inject.Provider
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch

internal class TConnectBrowserViewModel(
    private val applicationContext: Context,
    tConnectRepository: TConnectRepository,
    val session: MobileShopSession,
    private val tConnectHandler: Provider<TConnectApi>,
    private val customerDataHandler: Provider<CustomerDataHandler>,
    private val savedState: SavedStateHandle,
) : ViewModel() {

    /**
     * Each outcome is published by assigning a new Event to one of these three flows; each starts
     * as Event(null).
     */
    val authorizeEvents = MutableStateFlow<Event<TConnectAuthorizeEvent>>(Event(null))

    val personalDataEvents = MutableStateFlow<Event<PersonalDataMissingEvent>>(Event(null))

    val errorEvents = MutableStateFlow<Event<ErrorEvent>>(Event(null))

    /**
     * Set true while authorize or loadCustomerData runs, and reset in their finally blocks so it
     * also clears on failure or cancellation.
     */
    val loading = MutableStateFlow(false)

    /**
     * Server id passed in the fragment arguments; it may be null, which makes selection fall back
     * to the last server.
     */
    private val selectedServerId = savedState.get<String>(TConnectBrowserFragment.SERVER_ID)

    private val servers = tConnectRepository.getServers()

    val hasSingleServer = servers
        .map { it.size == 1 }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    /**
     * Recomputed on every server-list emission; the stateIn value stays null until a collector
     * starts it, and onAuthorizeDone reads that value directly.
     */
    private val selectedServer = servers.transform { list ->
        if (list.isEmpty()) {
            errorEvents.value = Event(ErrorEvent.MessageEvent(ResourceText(R.string.eos_ms_error_no_login_method_available)))
            emit(null)
            return@transform
        }

        // Example: for servers [A, B] and a saved id that matches neither, B is used.
        val server = list.firstOrNull { it.id == selectedServerId } ?: list.last()
        val authUri = server.authUri.buildUpon()

        // The browser variant rebuilds the query from scratch, keeping only client_id and scope
        // from the configured URI and redirecting to the app's own "auth" URI.
        if (server.useBrowser) {
            val clientId = server.authUri.getQueryParameter("client_id")
            val scope = server.authUri.getQueryParameter("scope")
            val redirectUri = BrowserLauncher.BrowserUris.buildUri(applicationContext, "auth")
            authUri.clearQuery()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("redirect_uri", redirectUri.toString())
                .appendQueryParameter("scope", scope)
        }

        if (server.hasPKCE) {
            // PKCE: the code verifier is kept in the saved state so it survives until the authorize callback
            val codeVerifierParam = "tconnect_${server.id}_verfifier"
            val secureRandom = SecureRandom()
            val bytes = ByteArray(32)
            secureRandom.nextBytes(bytes)

            // A stored verifier is reused, so the challenge sent here matches the verifier that
            // onAuthorizeDone reads back under the same key, including after process recreation.
            val codeVerifier = savedState.get<String>(codeVerifierParam) ?: run {
                // 32 random bytes encode to a 43-character URL-safe string without padding.
                val value = Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
                savedState[codeVerifierParam] = value
                value
            }

            // S256 challenge: SHA-256 over the ASCII bytes of the verifier, so the 32-byte digest
            // also encodes to 43 characters.
            val bytes2 = codeVerifier.toByteArray(Charset.forName("US-ASCII"))
            val messageDigest = MessageDigest.getInstance("SHA-256").apply {
                update(bytes2, 0, bytes2.size)
            }
            val encoded = Base64.encodeToString(
                messageDigest.digest(),
                Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP,
            )

            authUri.appendQueryParameter("code_challenge", encoded)
            authUri.appendQueryParameter("code_challenge_method", "S256")
        }

        emit(server.withAuthUri(authUri.build()))
    }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    val selectedServerUrl = selectedServer.filterNotNull()

    /**
     * Sends the authorization request and routes the response to exactly one of the personal-data,
     * authorize or error flows.
     */
    private suspend fun authorize(
        request: AuthorizeRequest,
        server: TConnectServer,
        intent: Intent,
    ) {
        loading.value = true
        try {
            val loginResponse = tConnectHandler.get().authorize(request)
            if (loginResponse.body.isValid) {
                // Returns before saving the session; loadCustomerData continues this path using
                // the intent carried in the event.
                personalDataEvents.value = Event(PersonalDataMissingEvent(server, loginResponse, intent))
                return
            }

            session.saveResponse(loginResponse)
            when (val result = session.loadSession()) {
                is MobileShopSession.Result.Success -> authorizeEvents.value = Event(TConnectAuthorizeEvent(intent))
                is MobileShopSession.Result.Failure -> errorEvents.value = Event(ErrorEvent.ThrowableEvent(result.throwable))
            }
        } catch (e: Throwable) {
            // Rethrows if the coroutine was cancelled, so a cancellation is not reported as an
            // error event.
            currentCoroutineContext().ensureActive()
            errorEvents.value = Event(ErrorEvent.ThrowableEvent(e))
        } finally {
            loading.value = false
        }
    }

    /**
     * Loads customer data, then emits the same authorize event that a direct successful login
     * would, reusing the intent from the event.
     */
    suspend fun loadCustomerData(event: PersonalDataMissingEvent) {
        loading.value = true
        try {
            customerDataHandler.get().load()
            authorizeEvents.value = Event(TConnectAuthorizeEvent(event.intent))
        } catch (e: Throwable) {
            currentCoroutineContext().ensureActive()
            errorEvents.value = Event(ErrorEvent.ThrowableEvent(e))
        } finally {
            loading.value = false
        }
    }

    /**
     * Handles the redirect: it needs the selected server and the code parameter named by that
     * server; if either is missing, it reports an error and nothing is sent.
     */
    fun onAuthorizeDone(doneUri: Uri, state: String?) {
        val server = selectedServer.value ?: run {
            errorEvents.value = Event(ErrorEvent.MessageEvent(ResourceText(R.string.eos_ms_error_no_login_method_available)))
            return
        }

        val code = doneUri.getQueryParameter(server.requestCodeParameter) ?: run {
            val message = "requestCodeParam ${server.requestCodeParameter} not found in doneUri= $doneUri"
            errorEvents.value = Event(ErrorEvent.MessageEvent(PlainText(message)))
            return
        }

        // Null when the server has no PKCE or no verifier was stored; it is passed on as
        // requestId.
        val codeVerifier = savedState.get<String>("tconnect_${server.id}_verfifier")

        val intent = Intent().apply {
            putExtra(TConnectBrowserFragment.SERVER_ID, server.id)
            putExtra(TConnectBrowserFragment.REQUEST_CODE, code)

            // Error and error-description extras are added only when the server names those
            // parameters, and their value may be null if the redirect lacks them.
            val errorParam = server.requestErrorParameter
            if (errorParam != null) {
                val value = doneUri.getQueryParameter(errorParam)
                putExtra(TConnectBrowserFragment.ERROR, value)
            }

            val errorDescParam = server.requestErrorDescriptionParameter
            if (errorDescParam != null) {
                val value = doneUri.getQueryParameter(errorDescParam)
                putExtra(TConnectBrowserFragment.ERROR_MESSAGE, value)
            }
        }

        // Runs in viewModelScope, so the request is cancelled together with the view model.
        viewModelScope.launch {
            val request = AuthorizeRequest(
                server = server.id,
                requestCode = code,
                requestId = codeVerifier,
                state = state,
            )
            authorize(request, server, intent)
        }
    }

    /**
     * Holds what loadCustomerData needs to complete a login whose response was not saved.
     */
    data class PersonalDataMissingEvent(
        val tConnectServer: TConnectServer,
        val result: ApiResponse<TConnectAuthorizeResponseDto>,
        val intent: Intent,
    )

    sealed class ErrorEvent {
        data class MessageEvent(val message: UiText) : ErrorEvent()

        data class ThrowableEvent(val throwable: Throwable) : ErrorEvent()
    }

    data class TConnectAuthorizeEvent(val intent: Intent)
}

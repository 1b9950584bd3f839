/*
 * Backs the login screen. A view model holds the screen's state, the last login result and the
 * last error as state flows, and runs logins on the shop session in its own coroutine scope. A
 * login writes the attempted username to preferences before it launches, then publishes either the
 * session's result or the thrown exception, each wrapped in an Event. The server list flow runs
 * its loader once per collection and then mirrors layoutBlocks. A fragment result listener sets
 * the state by enum name, and a reset task delivers the backend's answer on the main dispatcher.
 */
package talnolor

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.PrefsUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** What the login screen is for: a login, the password's confirmation, a purchase's login or confirmation. */
enum class LoginViewState { LOGIN, PASSWORD_CONFIRMATION, PURCHASE, PURCHASE_FORCE_REGISTERED, PURCHASE_CONFIRMATION }

/** The login screen's model, which holds its TConnect client list too. */
typealias TConnectClientListViewModel = LoginViewModel

/**
 * The login screen's model: its state, the login with the shop's session, and what comes of it.
 */
class LoginViewModel(application: Application) : AndroidViewModel(application) {
    private val session = ServiceAccess.getService(application).getShopSession()

    val dispatchers = session.dispatchers

    val state = MutableStateFlow(LoginViewState.LOGIN)

    /**
     * Starts with an Event of null, so collectors get a first value that carries no login result.
     */
    val loginResult = MutableStateFlow(Event<MobileShopSession.LoginResult>(null))

    val errors = MutableStateFlow(Event<Throwable>(null))

    /** The login's TConnect client list: the backend's sign-in servers, which TConnectServerLoader loads. */
    val repository = TConnectRepository(TConnectClient(HttpClientProvider(application)))

    val isLoading = MutableStateFlow(false)

    val layoutBlocks = MutableStateFlow<List<TConnectServerDto>>(emptyList())

    /** Loads the list each time the login shows it; a failure goes to the model's errors. */
    val tConnectServers = flow {
        // Runs before emitAll, so a collector sees no list until the load has ended, and every new
        // collection loads again.
        TConnectServerLoader(this@LoginViewModel).load()
        emitAll(layoutBlocks.map { servers -> servers.map { ServerSelection(it.toServer()) } })
    }

    /** Logs in; the username is kept as the last attempt's, whatever comes of it. */
    fun login(request: LoginRequest, skipPurchaseConfirmation: Boolean, isCustomerLogin: Boolean) {
        // Stored synchronously before the coroutine starts, so the name is kept even if the login
        // throws or the scope is cancelled.
        PrefsUtil.put(getApplication(), MobileShopPrefKey.LAST_LOGIN_ATTEMPT_USERNAME, request.credentials.username)
        viewModelScope.launch {
            try {
                // A thrown exception never reaches loginResult: the previous result stays, and the
                // error goes to errors instead.
                loginResult.value = Event(session.login(request))
            } catch (e: Exception) {
                errors.value = Event(e)
            }
        }
    }

    suspend fun resetPassword(request: LoginRequestDto) = session.resetPassword(request)
}

/** What the login screen tells the code that asked for a password reset. */
interface LoginCallback {
    fun onPasswordResetResponse(response: ApiResponse<PasswordResetDto>)

    fun isPurchaseFlow(): Boolean
}

/** Handles a guest's choices on the login screen of a purchase. */
interface UnregisteredHandler {
    fun onLoginSuccess()

    fun onBuyUnregistered()
}

/** Sets the login screen's state from the result that its opener set ("LOGIN_TYPE_BUNDLE_KEY"). */
class LoginTypeListener(private val fragment: LoginFragment) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // valueOf throws IllegalArgumentException for a string that names no LoginViewState; a
        // missing key leaves the state unchanged.
        result.getString("LOGIN_TYPE_BUNDLE_KEY")?.let { fragment.viewModel.state.value = LoginViewState.valueOf(it) }
    }
}

/** Asks the backend for a password reset and hands its answer to the screen; a failure goes to the model's errors. */
class LoginRequestTask(
    private val viewModel: LoginViewModel,
    private val request: LoginRequestDto,
    private val callback: LoginCallback,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val response = viewModel.resetPassword(request)
            // Only the callback switches to the main dispatcher; an exception thrown by the
            // callback is caught below as well and ends up in errors.
            withContext(viewModel.dispatchers.main) { callback.onPasswordResetResponse(response) }
        } catch (e: Exception) {
            viewModel.errors.value = Event(e)
        }
    }
}

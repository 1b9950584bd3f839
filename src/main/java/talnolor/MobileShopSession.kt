/*
 * Handles the shop customer's session. Login, registration and password reset go to the backend
 * through the Ktor client. A successful login, or an authorization saved through saveResponse, is
 * stored in shared preferences by keepSession, which then tells the logout listeners. loadSession
 * reads the current customer. logout runs in the session's own IO scope through
 * LogoutRequestCoroutine, alongside the LogoutRequest and LocalLogout providers. The pending
 * purchase, the purchase confirmation choice and the user type live only in memory on the
 * instance.
 */
package talnolor

import android.content.Context
import de.rendavia.mticket.database.DatabaseProvider
import de.rendavia.mticket.session.MobileShopAuthType
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.PrefsUtil
import de.rendavia.mticket.storage.ticket.TicketMetaColumns
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.get
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The customer's session with the shop's backend: login, logout and what the app keeps of it.
 */
class MobileShopSession(private val context: Context, private val client: HttpClientProvider, val dispatchers: CoDispatchers) {
    sealed class LoginResult {
        object Success : LoginResult()

        data class Error(val error: Throwable) : LoginResult()
    }

    /** A purchase that waits for the customer's login. */
    @JvmField
    var pendingPurchase: Any? = null

    /**
     * One bus per session, exposed to Java as a plain field.
     */
    @JvmField
    val eventBus = EventBus()

    /** Whether the customer buys without confirming each purchase with the password. */
    var skipsPurchaseConfirmation = false
        private set

    /** A guest (ANONYMOUS) buys without an account. */
    var userType = UserType.CUSTOMER
        private set

    fun setSkipPurchaseConfirmation(skip: Boolean) {
        skipsPurchaseConfirmation = skip
    }

    fun setUserType(type: UserType) {
        userType = type
    }

    /** Present while logout listeners are registered. */
    val listenerHandle: Any?
        get() = LogoutListeners.listeners.takeIf { it.isNotEmpty() }

    /**
     * Each get() builds a new request over the same client.
     */
    val logoutRequest = Provider { LogoutRequest(client) }

    val localLogout = Provider { LocalLogout(context) }

    /**
     * SupervisorJob keeps one failed logout from cancelling the scope, so later launches still
     * run; the work runs on the IO dispatcher.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.io)

    /**
     * Still answers after a local logout, which leaves the username key in place.
     */
    fun lastUsername(): String? = PrefsUtil.getString(context, MobileShopPrefKey.CUSTOMER_USERNAME, null)

    /**
     * Logs in; the backend's session and customer are kept. A refused login is an error result
     * with the backend's message.
     */
    suspend fun login(request: LoginRequest): LoginResult {
        val response = client.getClient().post(LoginResource()) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        // Any status other than 200 is a refusal: its body text becomes the error's message and
        // nothing is stored.
        if (response.status.value != 200) {
            return LoginResult.Error(IllegalStateException(response.bodyAsText()))
        }
        val login = response.body<LoginResponseDto>()
        // Only a successful login stores the session, with auth type NONE.
        keepSession(login.sessionId, request.credentials.username, MobileShopAuthType.NONE)
        return LoginResult.Success
    }

    /** Registers a new customer with the credentials; a refused registration is an error result. */
    suspend fun register(request: LoginRequest): LoginResult {
        val response = client.getClient().post(RegisterResource()) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        // Registration stores nothing, whatever the result.
        return if (response.status.value == 200) LoginResult.Success else LoginResult.Error(IllegalStateException(response.bodyAsText()))
    }

    /** Asks the backend to send the customer the way to a new password; a refusal throws its HttpException. */
    suspend fun resetPassword(request: LoginRequestDto): ApiResponse<PasswordResetDto> {
        val response = client.getClient().post(PasswordResetResource()) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        if (response.status.value != 200) {
            // The exception carries the status code with an empty PasswordResetDto, not the
            // response body.
            throw HttpException(ApiResponse.Success(response.status.value, PasswordResetDto()))
        }
        return ApiResponse.Success(200, response.body<PasswordResetDto>())
    }

    private fun keepSession(sessionId: String, username: String, authType: MobileShopAuthType) {
        // Stores the session id, username, login time and auth type, and drops the last ticket
        // sync time so that no earlier sync carries over to this customer.
        PrefsUtil.put(context, MobileShopPrefKey.SESSION_ID, sessionId)
        PrefsUtil.put(context, MobileShopPrefKey.CUSTOMER_USERNAME, username)
        PrefsUtil.put(context, MobileShopPrefKey.CUSTOMER_LOGIN_TIMESTAMP, System.currentTimeMillis())
        PrefsUtil.put(context, MobileShopPrefKey.AUTH_TYPE, authType.name)
        PrefsUtil.remove(context, MobileShopPrefKey.LAST_TICKET_SYNC)
        // Listeners are told only after everything is stored, so they read the new session.
        LogoutListeners.listeners.forEach { it.onUserLoggedIn() }
    }

    sealed class Result {
        object Success : Result()

        data class Failure(val throwable: Throwable) : Result()
    }

    /** Keeps the session that a TConnect login opened, and its customer. */
    fun saveResponse(response: ApiResponse<TConnectAuthorizeResponseDto>) {
        // The body's session and username are kept as for a login, and the username is also stored
        // under its own key.
        keepSession(response.body.sessionId, response.body.username, MobileShopAuthType.TCONNECT)
        PrefsUtil.put(context, MobileShopPrefKey.TCONNECT_USERNAME, response.body.username)
    }

    /** Loads the session's customer from the backend; a session that it doesn't know fails. */
    suspend fun loadSession(): Result = try {
        val response = client.getClient().get(CustomerResource())
        // A status other than 200 throws inside the try, so it ends as a Failure, like network or
        // parsing errors.
        if (response.status.value != 200) {
            throw IllegalStateException(response.bodyAsText())
        }
        val customer = response.body<LoginResponseDto>()
        // Names are stored only when present; absent ones leave any earlier values in place.
        customer.firstName?.let { PrefsUtil.put(context, MobileShopPrefKey.TCONNECT_FIRST_NAME, it) }
        customer.lastName?.let { PrefsUtil.put(context, MobileShopPrefKey.TCONNECT_LAST_NAME, it) }
        Result.Success
    } catch (e: Exception) {
        Result.Failure(e)
    }

    /** Logs out at the backend and here, then tells the callback and the logout listeners. */
    fun logout(callback: LogoutCallback) {
        // Returns at once; the coroutine runs on the IO dispatcher and reports through the
        // callback.
        scope.launch { LogoutRequestCoroutine(this@MobileShopSession, callback).invokeSuspend() }
    }

    fun resetSession() {
        // Only the pending purchase is cleared; the stored session stays.
        pendingPurchase = null
    }

    /** The backend's logout of the session. */
    class LogoutRequest(private val client: HttpClientProvider) {
        /**
         * Any status is returned as it is; the caller decides what counts as success.
         */
        suspend fun execute(): ApiResult<Nothing> = ApiResult.Status(client.getClient().post(LogoutResource()).status.value)
    }

    /** Forgets the session and the customer's tickets; the device's anonymous tickets stay. */
    class LocalLogout(private val context: Context) {
        fun perform() {
            // The username and the other customer keys are kept, so lastUsername still works after
            // logout.
            for (key in listOf(MobileShopPrefKey.SESSION_ID, MobileShopPrefKey.CUSTOMER_LOGIN_TIMESTAMP,
                MobileShopPrefKey.AUTHORIZATION, MobileShopPrefKey.AUTH_TYPE, MobileShopPrefKey.LAST_TICKET_SYNC)) {
                PrefsUtil.remove(context, key)
            }
            val tickets = TicketMetaColumns(DatabaseProvider.getInstance(context))
            // Rewrites the ticket table with only the anonymous tickets.
            tickets.replaceTickets(tickets.tickets.filter { it.isAnonymous })
        }
    }
}

/**
 * Hands the shop's events (keys of what changed) to those that listen.
 */
class EventBus {
    /**
     * Listeners are called in registration order, on the thread that posts.
     */
    val listeners = mutableListOf<(MobileShopPrefKey) -> Unit>()

    fun post(event: MobileShopPrefKey) = listeners.forEach { it(event) }
}

package talnolor

import io.ktor.resources.Resource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The backend's login with credentials. */
@Serializable
@Resource("/index.php/mobileService/login")
class LoginResource

/** The backend's logout of the session. */
@Serializable
@Resource("/index.php/mobileService/logout")
class LogoutResource

/** The session's customer. */
@Serializable
@Resource("/index.php/mobileService/customer")
class CustomerResource

/** A customer's e-mail address (username) and password. */
@Serializable
data class Credentials(val password: String, val username: String)

/** A login with credentials. */
@Serializable
data class LoginRequest(val credentials: Credentials)

/** The session that a login opened, and its customer. */
@Serializable
data class LoginResponseDto(
    @SerialName("session_id") val sessionId: String,
    @SerialName("customer_code") val customerCode: String,
    @SerialName("first_name") val firstName: String? = null,
    @SerialName("last_name") val lastName: String? = null,
)

/** Tells that the session was logged out. */
fun interface LogoutCallback {
    fun onLogout()
}

/*
 * Declares the backend's mobile-service endpoints as Ktor type-safe resources, plus the
 * kotlinx.serialization bodies they exchange. A login sends LoginRequest wrapping Credentials and
 * reads LoginResponseDto, whose snake_case JSON keys map through SerialName; first and last name
 * may be absent and then stay null. A password reset sends LoginRequestDto and reads an optional
 * message. UserType and LogoutCallback support callers.
 */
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

/** The backend's registration of a new customer. */
@Serializable
@Resource("/index.php/mobileService/register")
class RegisterResource

/** The backend's password reset: it sends the customer the way to a new password. */
@Serializable
@Resource("/index.php/mobileService/passwordReset")
class PasswordResetResource

/** Whose password is to be reset (the e-mail address). */
@Serializable
data class LoginRequestDto(val username: String)

/** The backend's answer to a password reset. */
@Serializable
class PasswordResetDto(private val message: String? = null) {
    /**
     * Null when the answer lacks a message field, because of the constructor's default.
     */
    fun message(): String? = message
}

/** Whether the buyer is a registered customer or a guest. */
enum class UserType { CUSTOMER, ANONYMOUS }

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

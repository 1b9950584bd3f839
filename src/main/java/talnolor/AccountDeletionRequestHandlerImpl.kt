/*
 * Sends a POST to the deleteAccount resource through the shared client. Ktor's resources plugin
 * builds the path from the @Resource annotation. The reply becomes an ApiResult.Status holding
 * only its HTTP code, such as 200.
 */
package talnolor

import io.ktor.client.plugins.resources.post
import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

/** The backend's deletion of the signed-in customer's account. */
@Serializable
@Resource("/index.php/mobileService/deleteAccount")
class DeleteAccountResource

/** Asks the backend to delete the signed-in customer's account. */
class AccountDeletionRequestHandlerImpl(private val client: HttpClientProvider) {
    suspend fun deleteAccount(): ApiResult<Nothing> = ApiResult.Status(client.getClient().post(DeleteAccountResource()).status.value)
}

package talnolor

import android.net.Uri
import io.ktor.resources.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The shop backend's TConnect calls: the sign-in servers, and the login with a server's code. */
interface TConnectApi {
    suspend fun authorize(request: AuthorizeRequest): ApiResponse<TConnectAuthorizeResponseDto>

    suspend fun fetchList(): ApiResponse<TConnectListResponseDto>

    suspend fun fetchListFiltered(request: ListFilterRequest): ApiResponse<TConnectListResponseDto>
}

/** The backend's TConnect endpoints (Backend's connect URLs). */
object TConnectResources {
    @Serializable
    @Resource("/index.php/mobileService/connect/authorize")
    class Authorize

    @Serializable
    @Resource("/index.php/mobileService/connect/list")
    class ListAll

    @Serializable
    @Resource("/index.php/mobileService/connect/list")
    class ListFiltered

    @Serializable
    @Resource("/index.php/mobileService/connect/create_access_token")
    class ClientAuth
}

/** The code that a sign-in server gave, with the PKCE verifier (requestId) of its challenge. */
@Serializable
data class AuthorizeRequest(
    @SerialName("server_id") val server: String,
    @SerialName("request_code") val requestCode: String,
    @SerialName("request_id") val requestId: String?,
    val state: String?,
)

/** The session that the TConnect login opened, and its customer. */
@Serializable
data class TConnectAuthorizeResponseDto(
    @SerialName("session_id") val sessionId: String,
    @SerialName("customer_code") val customerCode: String,
    val username: String,
    @SerialName("first_name") val firstName: String? = null,
    @SerialName("last_name") val lastName: String? = null,
    /** The sign-in server's account lacks personal data that the shop asks for. */
    @SerialName("personal_data_missing") val isValid: Boolean = false,
)

@Serializable
data class TConnectListResponseDto(val servers: List<TConnectServerDto>)

@Serializable
data class ListFilterRequest(@SerialName("server_ids") val serverIds: List<String>)

@Serializable
data class ClientAuthRequest(@SerialName("client_id") val clientId: String)

@Serializable
data class TConnectClientAuthResponseDto(@SerialName("access_token") val accessToken: String)

/** The sign-in servers that the backend offers; none when it can't be reached. */
class TConnectRepository(private val api: TConnectApi) {
    suspend fun loadServer(): ApiResponse<TConnectListResponseDto> = api.fetchList()

    fun getServers(): Flow<List<TConnectServer>> = flow {
        emit(loadServer().body.servers.map {
            TConnectServer(it.id, Uri.parse(it.authUri), Uri.parse(it.doneUri), it.registrationDoneUri,
                it.requestCodeParameter, it.requestErrorParameter, it.requestErrorParameterDescription, it.label,
                it.logoResourceIdentifier, it.personalDataUri, it.personalDataDoneUri, it.personalDataCancelUri,
                it.hasPKCE, it.useBrowser)
        })
    }.catch {
        ErrorLogger.logException("TConnectRepository", it)
        emit(emptyList())
    }
}

/*
 * Describes the backend calls of the TConnect sign-in: fetching the list of sign-in servers,
 * either all of them or filtered by id, and sending a server's code to open a session.
 * TConnectResources gives the resource paths, and the request and response DTOs map snake-case
 * JSON names through SerialName. toServer turns a server DTO into the app's TConnectServer with
 * parsed URIs. TConnectRepository wraps the list call in a Flow that falls back to an empty list
 * on any failure.
 */
package talnolor

import android.net.Uri
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import io.ktor.resources.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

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

    /**
     * Same path as ListFiltered; the two classes name one endpoint.
     */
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

/** The sign-in servers of the backend's list, as the TConnect client list reads them (Gson). */
class TConnectLayoutDto(@SerializedName("servers") val layoutBlocks: List<TConnectServerDto>)

/**
 * Only authUri and doneUri become Uri objects; the other fields pass through unchanged in
 * TConnectServer's parameter order, so a reordered constructor would swap same-typed values
 * without a compile error.
 */
fun TConnectServerDto.toServer() = TConnectServer(id, Uri.parse(authUri), Uri.parse(doneUri), registrationDoneUri,
    requestCodeParameter, requestErrorParameter, requestErrorParameterDescription, label,
    logoResourceIdentifier, personalDataUri, personalDataDoneUri, personalDataCancelUri, hasPKCE, useBrowser)

/** The JSON of the app's kotlinx-serialized DTOs. */
object JsonProvider {
    /**
     * ignoreUnknownKeys lets decoding succeed when the backend sends fields these DTOs don't
     * declare.
     */
    val json = Json { ignoreUnknownKeys = true }
}

/** Reads the DTOs' JSON with Gson: fields in snake case, as the backend names them. */
object GsonProvider {
    /**
     * The naming policy would map layoutBlocks to layout_blocks, but SerializedName takes
     * precedence, so TConnectLayoutDto reads the servers key.
     */
    val gson: Gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
}

@Serializable
data class ListFilterRequest(@SerialName("server_ids") val serverIds: List<String>)

@Serializable
data class ClientAuthRequest(@SerialName("client_id") val clientId: String)

@Serializable
data class TConnectClientAuthResponseDto(@SerialName("access_token") val accessToken: String)

/** The sign-in servers that the backend offers; none when it can't be reached. */
class TConnectRepository(private val api: TConnectApi) {
    suspend fun loadServer(): ApiResponse<TConnectListResponseDto> = api.fetchList()

    /**
     * A cold flow: each collection calls fetchList anew and emits exactly one list.
     */
    fun getServers(): Flow<List<TConnectServer>> = flow {
        emit(loadServer().body.servers.map { it.toServer() })
    }.catch {
        ErrorLogger.logException("TConnectRepository", it)
        emit(emptyList())
    }
}

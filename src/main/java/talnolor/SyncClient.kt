/*
 * Sends JSON POST requests to two sync endpoints through a Ktor client taken from the provider on
 * each call, and decodes the reply into a SyncResponseDto. Both methods resolve the URL from a
 * typed route via the Resources plugin and optionally mark the request for the anonymous header.
 * They then attach the payload with its type information, execute the statement, and wrap the
 * status and decoded body in ApiResponse.Success. The two methods differ only in the route they
 * target.
 */
package talnolor

import io.ktor.client.plugins.plugin
import io.ktor.client.plugins.resources.Resources
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.NullBody
import io.ktor.resources.href
import io.ktor.util.reflect.TypeInfo
import io.ktor.utils.io.InternalAPI
import kotlin.reflect.typeOf

/**
 * The opt-in covers the direct writes to body and bodyType and the call to bodyNullable.
 */
@OptIn(InternalAPI::class)
class SyncClient(val clientProvider: HttpClientProvider) {

    suspend fun requestSync(
        payload:             SyncRequest?,
        useAnonymousHeader:  Boolean
    ): ApiResponse<SyncResponseDto> {
        val client = clientProvider.getClient()
        val route = SyncRoute()
        // plugin throws if the client was built without Resources installed.
        val resources = client.plugin(Resources)
        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.Post
        href(resources.resourcesFormat, SyncRoute.serializer(), route, builder.url)
        if (useAnonymousHeader) {
            builder.useHeaderOption(HeaderOption.UseAnonymousHeader)
        }
        builder.contentType(ContentType.Application.Json)
        // A null payload is sent as NullBody rather than serialized.
        if (payload == null) {
            builder.body = NullBody
        } else {
            builder.body = payload
        }
        // If typeOf fails, the TypeInfo carries only the class.
        val bodyType = try {
            typeOf<SyncRequest>()
        } catch (e: Throwable) {
            null
        }
        builder.bodyType = TypeInfo(SyncRequest::class, bodyType)
        val response = HttpStatement(builder, client).execute()

        val call = response.call
        val responseType = try {
            typeOf<SyncResponseDto>()
        } catch (e: Throwable) {
            null
        }
        // The cast to a non-null type throws when the decoded body is null.
        val body = call.bodyNullable(TypeInfo(SyncResponseDto::class, responseType)) as SyncResponseDto

        // Any status that reaches this point is wrapped as Success with its numeric value.
        return ApiResponse.Success(response.status.value, body)
    }

    suspend fun requestSyncOnce(
        payload:             SyncRequest?,
        useAnonymousHeader:  Boolean
    ): ApiResponse<SyncResponseDto> {
        val client = clientProvider.getClient()
        // Same flow as requestSync, but it targets SyncOnceRoute.
        val route = SyncOnceRoute()
        val resources = client.plugin(Resources)
        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.Post
        href(resources.resourcesFormat, SyncOnceRoute.serializer(), route, builder.url)
        if (useAnonymousHeader) {
            builder.useHeaderOption(HeaderOption.UseAnonymousHeader)
        }
        builder.contentType(ContentType.Application.Json)
        if (payload == null) {
            builder.body = NullBody
        } else {
            builder.body = payload
        }
        val bodyType = try {
            typeOf<SyncRequest>()
        } catch (e: Throwable) {
            null
        }
        builder.bodyType = TypeInfo(SyncRequest::class, bodyType)
        val response = HttpStatement(builder, client).execute()

        val call = response.call
        val responseType = try {
            typeOf<SyncResponseDto>()
        } catch (e: Throwable) {
            null
        }
        val body = call.bodyNullable(TypeInfo(SyncResponseDto::class, responseType)) as SyncResponseDto

        return ApiResponse.Success(response.status.value, body)
    }
}

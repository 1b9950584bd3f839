package talnolor

import io.ktor.client.plugins.resources.BuildersKt
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import kotlin.reflect.typeOf

class SyncClient(val clientProvider: HttpClientProvider) {

    suspend fun requestSync(
        payload:             SyncRequest?,
        useAnonymousHeader:  Boolean
    ): ApiResponse<SyncResponseDto> {
        val client = clientProvider.getClient()
        val route = SyncRoute()
        val resources = BuildersKt.a(client)
        val builder = HttpRequestBuilder()
        builder.e(HttpMethods.post)
        ResourceUrls.build(resources.format, SyncRoute.Serializer, route, builder.a)
        // The anonymous marker is added only on request.
        if (useAnonymousHeader) {
            RequestMarkers.add(builder, HeaderMarker.UseAnonymousHeader)
        }
        RequestHeaders.contentType(builder, (null as MediaTypes.Group?)!!.defaultType)
        // A null payload is sent as NoBody instead of a null body.
        if (payload == null) {
            builder.d = NoBody
        } else {
            builder.d = payload
        }
        // If type lookup fails, a null type is passed rather than failing the request.
        val bodyType = try {
            typeOf<SyncRequest>()
        } catch (e: Throwable) {
            null
        }
        RequestBodyType.set(SyncRequest::class, bodyType, builder)
        // This sends the request. The response and its body are read only afterwards.
        val response = HttpStatement(builder, client).b()

        val call = response.D1()
        val responseType = try {
            typeOf<SyncResponseDto>()
        } catch (e: Throwable) {
            null
        }
        // The cast throws if the body is not a SyncResponseDto.
        val body = call.a(BodyTypeInfo(SyncResponseDto::class, responseType)) as SyncResponseDto

        return ApiResponse.Success(response.f().a, body)
    }

    /**
     * This is the same as requestSync except for SyncOnceRoute, so other changes belong in both.
     */
    suspend fun requestSyncOnce(
        payload:             SyncRequest?,
        useAnonymousHeader:  Boolean
    ): ApiResponse<SyncResponseDto> {
        val client = clientProvider.getClient()
        val route = SyncOnceRoute()
        val resources = BuildersKt.a(client)
        val builder = HttpRequestBuilder()
        builder.e(HttpMethods.post)
        ResourceUrls.build(resources.format, SyncOnceRoute.Serializer, route, builder.a)
        if (useAnonymousHeader) {
            RequestMarkers.add(builder, HeaderMarker.UseAnonymousHeader)
        }
        RequestHeaders.contentType(builder, (null as MediaTypes.Group?)!!.defaultType)
        if (payload == null) {
            builder.d = NoBody
        } else {
            builder.d = payload
        }
        val bodyType = try {
            typeOf<SyncRequest>()
        } catch (e: Throwable) {
            null
        }
        RequestBodyType.set(SyncRequest::class, bodyType, builder)
        val response = HttpStatement(builder, client).b()

        val call = response.D1()
        val responseType = try {
            typeOf<SyncResponseDto>()
        } catch (e: Throwable) {
            null
        }
        val body = call.a(BodyTypeInfo(SyncResponseDto::class, responseType)) as SyncResponseDto

        return ApiResponse.Success(response.f().a, body)
    }
}

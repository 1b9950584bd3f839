/*
 * Sends HTTP POSTs to typed resource routes, using the client from the provider on each call, then
 * decodes the response body into a DTO and wraps it with the numeric status in an ApiResponse.
 * Calls that send a payload set the JSON content type before the body so content negotiation can
 * pick a serializer.
 */
package talnolor

import io.ktor.client.call.body
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class TConnectClient(@JvmField val client: HttpClientProvider) : TConnectApi {
    override suspend fun authorize(request: AuthorizeRequest): ApiResponse<TConnectAuthorizeResponseDto> {
        // Only this call returns Extended, adding the value from response.status alongside the
        // status code and body.
        val response = client.getClient().post(TConnectResources.Authorize()) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        // The body is read whatever the status code, so an error response that does not decode as
        // this DTO throws here.
        val body = response.body<TConnectAuthorizeResponseDto>()
        return ApiResponse.Extended(response.status.value, body, response.status)
    }

    override suspend fun fetchList(): ApiResponse<TConnectListResponseDto> {
        // No body or content type is sent with this request.
        val response = client.getClient().post(TConnectResources.ListAll())
        val body = response.body<TConnectListResponseDto>()
        return ApiResponse.Success(response.status.value, body)
    }

    /**
     * This is the same route type as fetchList, but it sends a filter payload to a different
     * resource.
     */
    override suspend fun fetchListFiltered(request: ListFilterRequest): ApiResponse<TConnectListResponseDto> {
        val response = client.getClient().post(TConnectResources.ListFiltered()) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        val body = response.body<TConnectListResponseDto>()
        return ApiResponse.Success(response.status.value, body)
    }

    /**
     * This is not in TConnectApi, so code holding only the interface cannot call it.
     */
    suspend fun authorizeClient(request: ClientAuthRequest): ApiResponse<TConnectClientAuthResponseDto> {
        val response = client.getClient().post(TConnectResources.ClientAuth()) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        val body = response.body<TConnectClientAuthResponseDto>()
        return ApiResponse.Success(response.status.value, body)
    }
}

/*
 * Posts a cart price request as JSON through the shared Ktor client, adding the anonymous header
 * option when asked. It returns the decoded CartResponse with the HTTP status code, wrapped in
 * ApiResponse.Success.
 */
package talnolor

import io.ktor.client.call.body
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

/**
 * Asks the backend for a cart's price and the vouchers that apply to it.
 */
class CartPriceRequestHandlerImpl(private val client: HttpClientProvider) {
    suspend fun getCartPrice(request: CartPriceRequestDto?, useAnonymousHeader: Boolean): ApiResponse<CartResponse> {
        // The resource class supplies the path through Ktor's Resources plugin. The block sets the
        // header option, the JSON content type and the body before the call is sent.
        val response = client.getClient().post(CartPriceResource()) {
            if (useAnonymousHeader) {
                useHeaderOption(HeaderOption.UseAnonymousHeader)
            }
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        return ApiResponse.Success(response.status.value, response.body<CartResponse>())
    }
}

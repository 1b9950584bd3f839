/*
 * Posts a buy request as JSON to BuyResource through the provider's Ktor client, then wraps the
 * HTTP status code and the decoded BuyResponseDto in ApiResult.Success.
 */
package talnolor

import io.ktor.client.call.body
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

internal class BuyApiClient(private val client: HttpClientProvider) : BuyApi {
    override suspend fun sendBuyRequest(
        body: BuyRequestDto?, appAndDeviceInfo: kotlin.Boolean,
    ): ApiResult.Success<BuyResponseDto> {
        val response = client.getClient().post(BuyResource()) {
            if (appAndDeviceInfo) {
                useHeaderOption(HeaderOption.UseAnonymousHeader)
            }
            contentType(ContentType.Application.Json)
            setBody(body)
        }

        // The status code is passed through as received, and body() throws if the response cannot
        // be decoded as BuyResponseDto.
        return ApiResult.Success(response.status.value, response.body<BuyResponseDto>())
    }
}

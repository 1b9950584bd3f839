/*
 * Fetches a receipt by sending the request as a JSON body on a GET to the receipt resource.
 */
package talnolor

import io.ktor.client.call.body
import io.ktor.client.plugins.resources.get
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

public class ReceiptApiClient(
    private val client: HttpClientProvider,
) : ReceiptApi {
    override suspend fun fetchReceipt(request: ReceiptRequestDto?): ApiResponse<ReceiptResponseDto> {
        val response = client.httpClient.get(ReceiptResource()) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        // The numeric status code is kept next to the body, which is decoded as
        // ReceiptResponseDto.
        return ApiResponse.Success(response.status.value, response.body<ReceiptResponseDto>())
    }
}

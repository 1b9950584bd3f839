/*
 * Data shapes for the buy call: the resource path, the request with products and optional payment
 * data, the order that comes back, and the API interface that sends the request. A missing payment
 * method, payment parameters or payment URL decodes as null.
 */
package talnolor

import io.ktor.resources.Resource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The backend's purchase of a cart. */
@Serializable
@Resource("/index.php/mobileService/buy")
class BuyResource

/** A purchase: the cart's products, the payment method and, for PayPal, its token. */
@Serializable
data class BuyRequestDto(
    val products: List<CartItemDto>,
    @SerialName("payment_method") val paymentMethod: String? = null,
    @SerialName("payment_parameters") val paymentParameters: PayPalParametersDto? = null,
)

/** The order that a purchase placed: unpaid until the payment provider confirms it. */
@Serializable
data class BuyResponseDto(
    @SerialName("order_id") val orderId: String,
    val state: String,
    val total: String,
    val currency: String,
    @SerialName("payment_url") val paymentUrl: String? = null,
)

/** The purchases of a customer. */
interface BuyApi {
    /**
     * The declared return type is only the success case, so a failed purchase cannot show up in
     * the returned value and must surface another way, such as an exception.
     */
    suspend fun sendBuyRequest(body: BuyRequestDto?, appAndDeviceInfo: Boolean): ApiResult.Success<BuyResponseDto>
}

/*
 * Describes the receipt call on the wire: ReceiptApi.fetchReceipt sends a ReceiptRequestDto and
 * gets its ReceiptResponseDto inside an ApiResponse, while ReceiptResource carries the path for
 * Ktor's typed resources.
 */
package talnolor

import io.ktor.resources.Resource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The backend's receipt of an order. */
@Serializable
@Resource("/index.php/mobileService/requestReceipt")
class ReceiptResource

/** Asks for the receipt of an order. */
@Serializable
data class ReceiptRequestDto(@SerialName("order_id") val orderId: String)

/** An order's receipt: its lines, total and whether it is paid. */
@Serializable
data class ReceiptResponseDto(
    @SerialName("order_id") val orderId: String,
    val items: List<ReceiptLineDto>,
    val total: String,
    val currency: String,
    val paid: Boolean,
)

/** A line of a receipt. */
@Serializable
data class ReceiptLineDto(val name: String, val quantity: Int, val price: String)

/** The receipts of a customer's orders. */
interface ReceiptApi {
    /**
     * Money values stay strings as the backend sends them; ReceiptRepository always builds a
     * non-null request.
     */
    suspend fun fetchReceipt(request: ReceiptRequestDto?): ApiResponse<ReceiptResponseDto>
}

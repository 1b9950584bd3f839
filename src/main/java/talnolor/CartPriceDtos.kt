/*
 * Serializable shapes of the cart pricing exchange: the request with products and voucher codes,
 * and the answer with priced lines, applied vouchers and a summary with errors. Missing lists
 * decode as empty, a missing request quantity decodes as 1, and a missing summary decodes as null.
 * Product identifiers travel as raw JSON objects, so these classes do not depend on the
 * identifier's fields.
 */
package talnolor

import de.rendavia.mticket.common.GsonHolder
import de.rendavia.mticket.model.product.ProductIdentifier
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** A cart to price: its products and the voucher codes to apply. */
@Serializable
data class CartPriceRequestDto(
    val products: List<CartItemDto> = emptyList(),
    val vouchers: List<String> = emptyList(),
)

/** A product of the cart, by its identifier's JSON, and how many. */
@Serializable
data class CartItemDto(@SerialName("product_identifier") val productIdentifierJson: JsonObject, val quantity: Int = 1)

/** The backend's answer: the priced cart. */
@Serializable
data class CartResponse(val cart: CartDto)

/** The priced cart: its lines, the vouchers that apply, and the summary. */
@Serializable
data class CartDto(
    val products: List<CartLineDto> = emptyList(),
    val vouchers: List<VoucherDto> = emptyList(),
    val summary: CartSummaryDto? = null,
)

/** A priced line of the cart. */
@Serializable
data class CartLineDto(
    @SerialName("product_identifier") val productIdentifierJson: JsonObject,
    val quantity: Int,
    val price: String,
    val total: String,
)

/** A voucher that applies, with the products it opens. */
@Serializable
data class VoucherDto(val code: String, val products: List<VoucherProduct> = emptyList())

/** A product that a voucher opens. */
@Serializable
data class VoucherProduct(@SerialName("product_identifier") val productIdentifierJson: JsonObject) {
    /**
     * Computed on every read rather than stored: the kotlinx JsonObject is turned into text and
     * handed to Gson, so the two JSON libraries meet only through that string.
     */
    val productIdentifier: ProductIdentifier
        get() = GsonHolder.getGson().fromJson(productIdentifierJson.toString(), ProductIdentifier::class.java)
}

/** The cart's total and what the backend found wrong with it. */
@Serializable
data class CartSummaryDto(
    val total: String? = null,
    val currency: String? = null,
    val errors: List<CartErrorDto> = emptyList(),
)

/** One problem of the cart, as the customer reads it. */
@Serializable
data class CartErrorDto(@SerialName("error_message") val errorMessage: String)

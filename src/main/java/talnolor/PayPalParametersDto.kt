/*
 * Serializable DTO holding one token, serialized as paypal_token; toString prints it under that
 * key rather than the property name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.payment.dto.ParametersDto")
data class PayPalParametersDto(
    @SerialName("paypal_token")
    private val token: String
) {
    override fun toString(): String = "ParametersDto(paypal_token=$token)"
}

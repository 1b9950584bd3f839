package talnolor

import java.math.BigDecimal
import java.time.LocalDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * A ticket as the backend's sync sends it.
 */
@Serializable
data class TicketData(
    @SerialName("purchase_id") val purchaseId: String,
    val title: String? = null,
    val description: String? = null,
    @SerialName("anonymous") val isAnonymous: Boolean = false,
    @SerialName("customer_code") val customerCode: String? = null,
    @SerialName("validity_begin") @Serializable(LocalDateTimeSerializer::class) val validityBegin: LocalDateTime? = null,
    @SerialName("validity_end") @Serializable(LocalDateTimeSerializer::class) val validityEnd: LocalDateTime? = null,
    @SerialName("display_valid_end") @Serializable(LocalDateTimeSerializer::class) val displayValidEnd: LocalDateTime? = null,
    @SerialName("display_ticket_template_end") @Serializable(LocalDateTimeSerializer::class)
    val displayTicketTemplateEnd: LocalDateTime? = null,
    @SerialName("valid_datetime_string") val validDatetimeString: String? = null,
    @SerialName("purchase_datetime") @Serializable(LocalDateTimeSerializer::class) val purchaseDatetime: LocalDateTime? = null,
    @SerialName("distribution_method") val distributionMethod: String? = null,
    @SerialName("next_actions") val nextActions: List<NextActionDto> = emptyList(),
    @Serializable(BigDecimalSerializer::class) val price: BigDecimal? = null,
    @Serializable(BigDecimalSerializer::class) val vat: BigDecimal? = null,
    val currency: String? = null,
    @SerialName("device_identifier") val deviceIdentifier: String? = null,
    val activation: ActivationDto? = null,
    @SerialName("return_trip_validity_begin") @Serializable(LocalDateTimeSerializer::class)
    val returnTripValidityBegin: LocalDateTime? = null,
    @SerialName("return_trip_validity_end") @Serializable(LocalDateTimeSerializer::class)
    val returnTripValidityEnd: LocalDateTime? = null,
    @SerialName("ticket_security_enabled") val isTicketSecurityEnabled: Boolean = false,
    @SerialName("ticket_security_fallback") val isTicketSecurityFallback: Boolean = false,
    @SerialName("dynamic_aztec") val hasDynamicAztec: Boolean = false,
)

/** What comes after a ticket: active, next or pending, and its cart product. */
@Serializable
data class NextActionDto(val type: String, val product: JsonObject)

/** Whether a ticket is activated before use, and when it was. */
@Serializable
data class ActivationDto(
    @SerialName("activatable") val isActivatable: Boolean = false,
    @SerialName("activated_at") @Serializable(LocalDateTimeSerializer::class) val activatedAt: LocalDateTime? = null,
    @SerialName("duration_seconds") val durationSeconds: Long = 0,
    @SerialName("button_label") val buttonLabel: String? = null,
    @SerialName("max_return_trip_validity_end") @Serializable(LocalDateTimeSerializer::class)
    val maxReturnTripValidityEnd: LocalDateTime? = null,
)

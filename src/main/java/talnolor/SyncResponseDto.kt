package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The customer's current tickets, each carried as its meta JSON in a string (TicketMetaSerializer),
 * and the backend's time of the answer (epoch milliseconds).
 */
@Serializable
data class SyncResponseDto(
    val tickets: List<@Serializable(TicketMetaSerializer::class) TicketData> = emptyList(),
    @SerialName("server_time") val serverTime: Long,
)

package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The customer's current tickets, and the backend's time of the answer (epoch milliseconds). */
@Serializable
data class SyncResponseDto(
    val tickets: List<TicketData> = emptyList(),
    @SerialName("server_time") val serverTime: Long,
)

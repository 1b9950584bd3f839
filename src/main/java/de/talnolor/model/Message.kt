package de.talnolor.model

import kotlinx.serialization.Serializable
import talnolor.MessageType

/** A message of the journey planner, such as a remark on a stop or a notice on a tariff. */
@Serializable
data class Message(
    val text: String? = null,
    val header: String? = null,
    val type: MessageType = MessageType.INFO,
    val iconName: String? = null,
)

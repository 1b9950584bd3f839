package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** What the app tells the ticket sync: the device that it runs on, which tickets may be bound to. */
@Serializable
data class SyncRequest(@SerialName("device_identifier") val deviceIdentifier: String)

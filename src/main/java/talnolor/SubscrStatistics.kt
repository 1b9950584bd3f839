/*
 * A serializable model named for the HCI subscription statistics type. Every property has a
 * default, so absent fields decode to null, empty lists or zero.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCISubscrStatistics")
class SubscrStatistics(
    private val hysteresis: Hysteresis? = null,
    val jnyFltrL: List<JourneyFilter> = emptyList(),
    private val monitorFlags: List<MonitorFlag> = emptyList(),
    val serviceDays: ServiceDays? = null,
    private val stPairL: List<StPair> = emptyList(),
    private val data: String? = null,
    private val regExtId: Int = 0
)

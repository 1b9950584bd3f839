/*
 * Serializable usage data in which every property is nullable and defaults to null, so keys absent
 * from the input decode as null.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.DynamicUsageDataProperties")
data class DynamicUsageDataProperties(
    val displayState: UsageState? = null,
    val provider: UsageState? = null,
    val origin: String? = null,
    val destination: String? = null,
    val cancellationFees: String? = null,
    val timer: UsageTimer? = null,
)

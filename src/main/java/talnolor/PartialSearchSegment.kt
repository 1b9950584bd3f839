/*
 * Serializable search segment between two locations, each end with optional date, time and
 * SupplChgTime values.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIPartialSearchSegment")
public class PartialSearchSegment(
        val beginLoc: LocationData,
        val endLoc: LocationData,
        val beginDate: String? = null,
        val beginSupplChgTime: Int? = null,
        val beginTime: String? = null,
        val endDate: String? = null,
        val endSupplChgTime: Int? = null,
        val endTime: String? = null,
)

/*
 * Serializable model holding a name and a prvCtx string; its private constructor keeps other code
 * from creating it directly.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIEuSpiritRegion")
class EuSpiritRegion private constructor(
    /**
     * Name of the region.
     */
    private var name: String,
    private var prvCtx: String,
)

/*
 * Serializable holder of a code, two activation flags and a name that may be missing from input,
 * then null.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCISubscrRTAttribute")
class SubscrRtAttribute(
    private var code: String,
    private var isActivated: Boolean,
    private var isDeactivated: Boolean,
    private var name: String? = null,
)

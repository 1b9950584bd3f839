/*
 * Serializable pair of a required N and an optional V, which defaults to null.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIFareNamedValue")
class HciFareNamedValue(
    private var N: String,
    private var V: String? = null
)

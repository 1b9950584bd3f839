/*
 * Serializable group of a method, a type and an optional elmX, stored under a fixed serial name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIRequestParameterGroup")
class HCIRequestParameterGroup(
    private var meth: HciMethod,
    private var type: HciType,
    private var elmX: Int? = null
)

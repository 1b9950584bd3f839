/*
 * A serializable service result under a fixed serial name, holding strings that default to empty.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_CheckInLocationStore")
class CheckInLocationResult(private var techMsgL: List<String> = emptyList()) : ServiceResultContent()

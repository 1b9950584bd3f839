/*
 * Serializable request carrying a user id, sent under a fixed serial name through HciRequestBase.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_SubscrUserDelete")
class SubscrUserDeleteRequest(private var userId: String) : HciRequestBase()

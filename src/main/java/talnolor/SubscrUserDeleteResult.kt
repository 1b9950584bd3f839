/*
 * Serializable service result content holding a SubscrResult, a user id and a message list that
 * defaults to empty.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_SubscrUserDelete")
class SubscrUserDeleteResult(
    val result: SubscrResult,
    private val userId: String,
    private val techMsgL: List<String> = emptyList()
) : ServiceResultContent()

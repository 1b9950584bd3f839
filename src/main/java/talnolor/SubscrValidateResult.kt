/*
 * Serializable result of a subscription validation, holding the outcome, the service days that
 * failed and technical messages, which default to empty.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_SubscrValidate")
internal class SubscrValidateResult(
    private val result: SubscrResult,
    private val badServiceDays: List<ServiceDay>,
    private val techMsgL: List<String> = emptyList()
) : ServiceResultContent()

/*
 * Serializable share-location request, encoded under the given serial name, with location, action
 * and transport modes plus optional mail, SMS, captcha token, date and time. @Required makes frwd
 * always appear when encoded and required when decoded.
 */
package talnolor

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_ShareLocation")
class ShareLocationRequest(

        private var loc: HciLocation,

        private var act: ActionType,


        @Required private var frwd: Boolean = false,


        private var mail: MailInfo? = null,

        private var modes: List<TransportMode>,

        private var sms: SmsInfo? = null,
        private var captchaToken: String? = null,
        private var date: String? = null,
        private var time: String? = null

) : HciRequestBase()

/*
 * Serializable request holding a subscription ID and a user ID, with an optional channel and event
 * start; JvmOverloads lets Java callers omit the defaulted trailing parameters.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_SubscrDetails")
class SubscrDetailsRequest
@JvmOverloads
constructor(
    /**
     * The ID of the subscription.
     */
    var subscrId: Int,
    var userId: String,
    var channelId: String? = null,
    var channelType: ChannelType = ChannelType.UNDEF,
    var eventsFrom: String? = null
) : HciRequestBase()

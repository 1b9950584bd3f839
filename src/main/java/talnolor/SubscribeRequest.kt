/*
 * Serializable request model extending HciRequestBase, in which only userId must be supplied and
 * every other field defaults to an empty list, false or null.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name stands in for the class name in serialized output, and polymorphic formats use
 * it as the type discriminator.
 */
@SerialName("de.talnolor.hci.model.HCIServiceRequest_SubscrCreate")
@Serializable
class SubscribeRequest(
    private var userId: String,
    private var channels: List<SubscrChannel> = emptyList(),
    private var conSubscr: ConSubscr? = null,
    private var intvlSubscr: IntvlSubscr? = null,
    private var jnySubscr: JnySubscr? = null,
    private var rssSubscr: RssSubscr? = null,
    private var statSubscr: SubscrStatistics? = null,
    private var tagL: List<String> = emptyList(),
    private var baim: Boolean = false,
    private var externalId: String? = null,
    private var getDetails: Boolean = false,
    private var language: String? = null,
    private var nPass: Int? = null,
    private var name: String? = null,
    private var fltrSubscr: FilterSubscription? = null,
) : HciRequestBase()

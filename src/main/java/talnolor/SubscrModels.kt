/*
 * Defines the serializable requests, results and payloads that the push client exchanges with the
 * push server. Each request extends HciRequestBase and each result extends ServiceResultContent,
 * and every result carries a SubscrResult whose code tells success from failure. A user owns
 * channels. A subscription lists its channels and holds the watched connection, interval, journey,
 * filter or news channel, together with its ServiceDays, NotifyOptions and MonitorFlags. Searches
 * return only ids as SubscriptionReference lists. Short typealiases give several classes a second
 * name, and both names denote one type.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// The HCI models of the push service (the Subscr* methods): users, their channels (where pushes go)
// and their subscriptions of connections, intervals, journeys, message filters and news channels.

/** The outcome of a push service request: OK, or an error with its kind and text. */
@Serializable
class SubscrResult(val code: ResultCode, val error: ResultError? = null, val message: String? = null)

/**
 * kotlinx writes and reads enum constants by their names, so these constants must match the
 * server's strings exactly; the same holds for every enum in this file.
 */
@Serializable
enum class ResultCode { OK, ERROR }

@Serializable
enum class ResultError { NO_SUCH_USER, NO_SUCH_CHANNEL, NO_SUCH_SUBSCRIPTION, INVALID_REQUEST }

/**
 * value repeats the constant's name, and kotlinx encodes the constant by that name, so code
 * reading value sees the wire string; a new constant should keep the two equal.
 */
@Serializable
enum class ChannelOs(val value: String) { ANDROID("ANDROID") }

@Serializable
enum class ChannelType { UNDEF }

@Serializable
enum class ChannelFeature(val value: String) { NOTIFY("NOTIFY"), SILENT("SILENT") }

@Serializable
enum class ChannelAttributeType(val value: String) { CUSTOMER_TYPE("CUSTOMER_TYPE") }

/**
 * value is nullable, so an attribute can carry its type alone.
 */
@Serializable
class ChannelAttribute(val type: ChannelAttributeType, val value: String?)

/** A channel of a user: the device that pushes go to (its token) and how. A subscription names its channels by id. */
@Serializable
class SubscriptionChannel(
    val id: String,
    val attributes: List<ChannelAttribute> = emptyList(),
    val features: List<ChannelFeature> = emptyList(),
    val enabled: Boolean = true,
    val name: String? = null,
    val token: String? = null,
    val clientKey: String? = null,
    val os: ChannelOs = ChannelOs.ANDROID,
)

/**
 * SubscrChannel is the same class under a shorter name, so values pass between code using either
 * name without conversion; the other aliases in this file work the same way.
 */
typealias SubscrChannel = SubscriptionChannel

/** The subscription of a news channel, by its id. */
@Serializable
class ChannelReference(val channelId: String)

typealias RssSubscr = ChannelReference

/** What a subscription watches. */
@Serializable
enum class MonitorFlag(val value: String) {
    /**
     * The settings screen lists its push-type choices by MonitorFlag.entries, so this order is the
     * order of that dialog's items and of the flags it returns.
     */
    DELAY("DELAY"), CANCELLATION("CANCELLATION"), PLATFORM_CHANGE("PLATFORM_CHANGE"), MESSAGE("MESSAGE")
}

/**
 * The days a subscription runs: from its begin date (yyyyMMdd) to its end date, on the weekdays
 * (seven 0/1, Monday first) or the days of the bitfield from the begin date; paused until the pause limit.
 */
@Serializable
class ServiceDays(val beginDate: String, var endDate: String? = null, val weekdays: String? = null) {
    /**
     * Properties declared in the body with initializers are serialized like the constructor ones;
     * their null initializers make them optional when decoding, while a missing beginDate fails
     * decoding.
     */
    var bitfield: String? = null
    var pauseLimit: String? = null
    var beginTime: String? = null
    var endTime: String? = null
}

/** When to notify: minutes after a change, before departure, and for departures without realtime data. */
@Serializable
class NotifyOptions(val initialDelay: Int? = null, val leadTime: Int? = null, val departureWithoutRtMin: Int? = null)

/**
 * On decode, a missing key takes its default here, so absent monitorFlags become an empty list and
 * absent notifyOptions null, while serviceDays and reconstructionKey have no default and must be
 * present.
 */
@Serializable
class ConnectionSubscription(
    val serviceDays: ServiceDays,
    val reconstructionKey: String,
    val notifyOptions: NotifyOptions? = null,
    val monitorFlags: List<MonitorFlag> = emptyList(),
)

typealias ConSubscr = ConnectionSubscription

/** The subscription of a search's connections, from the interval's begin time on its days. */
@Serializable
class IntervalDetails(
    val start: LocationData,
    val destination: LocationData,
    val serviceDays: ServiceDays,
    val filterFlags: Int = 0,
    val intervalBegin: String,
    val journeyFilters: List<de.talnolor.data.JourneyFilter> = emptyList(),
    val monitorFlags: List<MonitorFlag> = emptyList(),
    val viaLocations: List<LocationData> = emptyList(),
    val notifyOptions: NotifyOptions? = null,
)

typealias IntvlSubscr = IntervalDetails

/**
 * The journey is named by journeyId; its departure and arrival locations and times are all
 * optional and null when absent.
 */
@Serializable
class JourneySubscription(
    val serviceDays: ServiceDays,
    val journeyId: String,
    val arrivalLocation: LocationData? = null,
    val departureLocation: LocationData? = null,
    val notifyOptions: NotifyOptions? = null,
    val monitorFlags: List<MonitorFlag> = emptyList(),
    val arrivalTime: String? = null,
    val departureTime: String? = null,
)

typealias JnySubscr = JourneySubscription

/**
 * serviceDays is optional here, unlike in the connection, interval and journey kinds, where it has
 * no default.
 */
@Serializable
class FilterSubscription(val filters: List<ServiceJourneyFilter>, val serviceDays: ServiceDays? = null)

typealias ServiceJourneyFilter = JourneyFilter

@Serializable
enum class SubscriptionState {
    /**
     * UNDEF is what SubscriptionDetails holds when the server sends no state.
     */
    ACTIVE, DEACTIVATED_BY_USER, END_OF_MONITORING, EXPIRED, INVALID, MONITORING, NOT_MATCHING, SNOOZED_TODAY, UNDEF
}

/** A subscription as the server keeps it: its state, channels and what it watches (one of the kinds). */
@Serializable
class SubscriptionDetails(
    val id: Int,
    val state: SubscriptionState = SubscriptionState.UNDEF,
    val channels: List<SubscriptionChannel> = emptyList(),
    val baimEnabled: Boolean = false,
    val connection: ConnectionSubscription? = null,
    val interval: IntervalDetails? = null,
    val journey: JourneySubscription? = null,
    val filter: FilterSubscription? = null,
    val channelReference: ChannelReference? = null,
)

/**
 * Only the id; SubscriptionSearchResponse lists these per kind.
 */
@Serializable
class SubscriptionReference(val id: Int)

// requests

@Serializable
class UserCreateRequest(val language: String?) : HciRequestBase()

@Serializable
class UserUpdateRequest(val userId: String) : HciRequestBase()

@Serializable
class UserDetailsRequest(val userId: String) : HciRequestBase()

typealias UserDeleteRequest = SubscrUserDeleteRequest

/**
 * All constructor fields are required; attributes is set after construction, so a caller that
 * never sets it leaves the empty list in place.
 */
@Serializable
class ChannelCreateRequest(
    val os: ChannelOs,
    val userId: String,
    val features: List<ChannelFeature>,
    val channelId: String,
    val name: String,
) : HciRequestBase() {
    var attributes: List<ChannelAttribute> = emptyList()
}

@Serializable
class ChannelUpdateRequest(val userId: String, val channel: SubscriptionChannel) : HciRequestBase()

@Serializable
class ChannelDeleteRequest(val userId: String, val channelId: String) : HciRequestBase()

@Serializable
class SubscriptionSearchRequest(val userId: String) : HciRequestBase()

typealias SubscriptionDetailsRequest = SubscrDetailsRequest

/** The create request of the push client: a SubscribeRequest with its kinds in this order. */
fun SubscriptionCreateRequest(
    userId: String,
    channels: List<SubscriptionChannel>,
    conSubscr: ConnectionSubscription?,
    intvlSubscr: IntervalDetails?,
    jnySubscr: JourneySubscription?,
    rssSubscr: ChannelReference?,
    fltrSubscr: FilterSubscription?,
    baim: Boolean,
    nPass: Int?,
) = SubscribeRequest(userId, channels, conSubscr, intvlSubscr, jnySubscr, rssSubscr, baim = baim, nPass = nPass, fltrSubscr = fltrSubscr)

/**
 * Its serial name, which kotlinx writes as the type discriminator when encoding polymorphically,
 * is fixed to this string instead of the class's qualified name. Unlike the create function, which
 * builds a SubscribeRequest, update is its own class: it has no news-channel field and adds a
 * state.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_SubscrUpdate")
class SubscriptionUpdateRequest(
    val subscrId: Int,
    val userId: String,
    val channels: List<SubscriptionChannel>,
    val conSubscr: ConnectionSubscription?,
    val intvlSubscr: IntervalDetails?,
    val jnySubscr: JourneySubscription?,
    val fltrSubscr: FilterSubscription?,
    val baim: Boolean,
    val nPass: Int?,
    val state: SubscriptionState?,
) : HciRequestBase()

@Serializable
class SubscriptionDeleteRequest(val subscrId: Int, val userId: String) : HciRequestBase()

// results

@Serializable
class UserCreateResponse(val status: SubscrResult, val userId: String? = null) : ServiceResultContent()

@Serializable
class UserUpdateResponse(val status: SubscrResult, val userId: String? = null) : ServiceResultContent()

/**
 * channels is null when the server sends none, unlike the lists elsewhere in this file, which
 * default to empty.
 */
@Serializable
class UserDetails(val channels: List<SubscriptionChannel>? = null)

@Serializable
class UserDetailsResponse(val status: SubscrResult, val details: UserDetails? = null) : ServiceResultContent()

typealias UserDeleteResponse = SubscrUserDeleteResult

@Serializable
class ChannelCreateResponse(val status: SubscrResult, val channel: SubscriptionChannel? = null) : ServiceResultContent()

@Serializable
class ChannelUpdateResponse(val status: SubscrResult, val channel: SubscriptionChannel? = null) : ServiceResultContent()

/**
 * The only result whose status may be absent, so readers must allow a null status here.
 */
@Serializable
class ChannelDeleteResponse(val status: SubscrResult? = null) : ServiceResultContent()

/**
 * Each kind's ids come in their own list, empty when absent; regionSubscriptions has no matching
 * field in SubscriptionDetails.
 */
@Serializable
class SubscriptionSearchResponse(
    val status: SubscrResult,
    val connectionSubscriptions: List<SubscriptionReference> = emptyList(),
    val intervalSubscriptions: List<SubscriptionReference> = emptyList(),
    val journeySubscriptions: List<SubscriptionReference> = emptyList(),
    val filterSubscriptions: List<SubscriptionReference> = emptyList(),
    val regionSubscriptions: List<SubscriptionReference> = emptyList(),
) : ServiceResultContent()

@Serializable
class SubscriptionDetailsResponse(val status: SubscrResult, val details: SubscriptionDetails? = null) : ServiceResultContent()

@Serializable
class SubscriptionCreateResponse(val status: SubscrResult, val id: Int? = null) : ServiceResultContent()

@Serializable
class SubscriptionUpdateResponse(val status: SubscrResult, val id: Int? = null) : ServiceResultContent()

/**
 * id falls back to 0 when absent, whereas the create and update responses use null.
 */
@Serializable
class SubscriptionDeleteResponse(val status: SubscrResult, val id: Int = 0) : ServiceResultContent()

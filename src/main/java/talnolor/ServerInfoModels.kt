/*
 * These are the serializable shapes of server-info parts. Almost every property has a default, so
 * a field missing from the answer decodes to null, an empty list, false or the default constant.
 * The Int fields named as indices point into tables of the common data and are resolved elsewhere,
 * such as NoticeRef's textIndex through toNsNotice. Enums decode by their exact constant names.
 */
package talnolor

import kotlinx.serialization.Serializable

// The parts of the HCI server-info result (HciServiceResult). Only what the app reads has fields;
// the others are kept as empty objects.

/** A filter that the result list offers: its name and value, and the product that it shows. */
@Serializable
class CFilterAction(val name: String? = null, val value: String? = null, val productIndex: Int? = null)

/** The connection groups (tabs) of the result list and the selections between them. */
@Serializable
class ConGrpSettings(
    val groups: List<ConnectionGroupInput> = emptyList(),
    val selections: List<ConGrpSelection> = emptyList(),
)

/**
 * Only id is required, so decoding a group without it fails; groups nest through connectionGroups
 * to any depth.
 */
@Serializable
class ConnectionGroupInput(
    val id: String,
    val description: String? = null,
    val locationId: Int? = null,
    val bannedProduct: String? = null,
    val requestConfigurations: List<RequestLocationInput> = emptyList(),
    val sortMode: String? = null,
    val sortModes: List<SortModeInput> = emptyList(),
    val maxConnections: Int? = null,
    val connectionGroups: List<ConnectionGroupInput> = emptyList(),
    val kind: String? = null,
)

/**
 * Decoding fails without id; location may be absent.
 */
@Serializable
class RequestLocationInput(val id: String, val location: String? = null)

/**
 * Every field is optional, so an empty object decodes.
 */
@Serializable
class SortModeInput(val mode: String? = null, val title: String? = null, val locationId: Int? = null)

/**
 * Every field is optional, so an empty object decodes to all nulls.
 */
@Serializable
class ConGrpSelection(val name: String? = null, val productIndex: Int? = null, val minValue: Int? = null)

/** A group of notices: references into the common texts, with the attributes that select it. */
@Serializable
class EventGroup(
    val attention: List<NoticeRef> = emptyList(),
    val hints: List<NoticeRef> = emptyList(),
    val attributes: List<String> = emptyList(),
    val extensions: List<Prop> = emptyList(),
)

/**
 * A null or out-of-range textIndex gives no text in toNsNotice.
 */
@Serializable
class NoticeRef(val textIndex: Int? = null)

/** The groupings of the result list. */
@Serializable
class HciGroup(val grpL: List<HciGrouping> = emptyList())

/**
 * sorting stays the server's raw text; definitions default to an empty list.
 */
@Serializable
class HciGrouping(val sorting: String? = null, val definitions: List<HciGroupDefinition> = emptyList())

/**
 * A definition with no fields decodes to position 0, separator N, element grouping NONE and
 * arrDepGrouping ALL.
 */
@Serializable
class HciGroupDefinition(
    val position: Int = 0,
    val separator: SeparatorType = SeparatorType.N,
    val elementGrouping: ElementGroupingType = ElementGroupingType.NONE,
    val arrDepGrouping: ArrDepGroupingType = ArrDepGroupingType.ALL,
    val iconProductIndex: Int? = null,
)

/**
 * Decoding matches these letters exactly as they stand.
 */
@Serializable
enum class SeparatorType { H, D, S, N, L }

/**
 * Mirrors ElementGrouping in ServerInfoParts, which has the same constant names.
 */
@Serializable
enum class ElementGroupingType { NONE, PROD }

/**
 * Mirrors ArrDepGrouping constant for constant.
 */
@Serializable
enum class ArrDepGroupingType { ALL, KEY, OFF }

/** A group of overview features, by index into the common features. */
@Serializable
class NetMapGrp(val name: String? = null, val type: String? = null, val featureIndices: List<Int> = emptyList())

/** The server's news channels. */
@Serializable
class NewsFeed(val items: List<NewsFeedItem> = emptyList())

/**
 * enabled and pushEnabled default to false, so an item that omits them counts as off.
 */
@Serializable
class NewsFeedItem(
    val subject: String? = null,
    val description: String? = null,
    val senderTextIndex: Int? = null,
    val enabled: Boolean = false,
    val pushEnabled: Boolean = false,
    val mailTextIndex: Int? = null,
)

/** A property of the server: key and value. */
@Serializable
class Prop(val key: String, val value: String? = null)

@Serializable
class ContentStyleTpl

@Serializable
class MapLayerConf

@Serializable
class Msp

@Serializable
class Op

@Serializable
class PoolInfo

@Serializable
class Reg

@Serializable
class RtSource

@Serializable
class ServerInfo

@Serializable
class WeatherConfig

/** The text encoding of the server. */
@Serializable
enum class EncType { UNKNOWN, UTF8, ISO8859_1 }

/** Which operator information the server-info request asks for. */
@Serializable
enum class OperatorInfoMode { NONE, ALL }

/**
 * Gives HCIRequestParameterGroup the Hci spelling that the other types here use.
 */
typealias HciRequestParameterGroup = HCIRequestParameterGroup

/** The HCI method that a request parameter group belongs to. */
@Serializable
enum class HciMethod { ServerInfo, LocMatch, TripSearch, Reconstruction, JourneyGeoPos, JourneyMatch }

/** The kind of a request parameter group; U unknown. */
@Serializable
enum class HciType { U }

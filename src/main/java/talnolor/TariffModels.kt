/*
 * Serializable HCI data classes for tariff search results. Every property with a default is
 * optional when decoding, so a missing field becomes an empty list or null; only MitValue.type
 * must be present. TariffSearchResult wraps a TariffResult together with common data, and
 * TariffSearchRequest carries the filter's request string.
 */
package talnolor

import kotlinx.serialization.Serializable

// The HCI models of tariffs: the result of a tariff search (and of a connection's tariffs), with
// its tariff descriptions, tariffs and fare categories.

/**
 * The tariffs found: descriptions of tariffs (each with its tariffs and fare categories), the fare
 * connections that use them, and how the result shows (header, colours, links).
 */
@Serializable
class TariffResult(
    val tariffDescriptions: List<TariffDescription> = emptyList(),
    val fareConnectionGroups: List<FareConnectionGroup> = emptyList(),
    val hash: String? = null,
    val headerMessages: List<Int> = emptyList(),
    val serviceLink: Place? = null,
    val headerModeOfTransportBackground: Style? = null,
    val buttonColor: Style? = null,
    val buttonTextColor: Style? = null,
    val loadingSpinnerColor: Style? = null,
    val errorIconColor: Style? = null,
    val customUrls: List<CustomUrl> = emptyList(),
    val tariffSource: TariffSource? = null,
    val action: TariffAction? = null,
    val tariffInfoBoxGroupL: List<TariffInfoBoxGroup> = emptyList(),
)

/**
 * messages and certificateIndex are plain Ints, and the sale dates and times stay strings that
 * nothing here parses.
 */
@Serializable
class TariffDescription(
    val tariffs: List<Tariff> = emptyList(),
    val messages: List<Int> = emptyList(),
    val title: String? = null,
    val startSaleDate: String? = null,
    val certificateIndex: Int? = null,
    val startSaleTime: String? = null,
    val endSaleTime: String? = null,
)

/** A tariff (such as a single ticket) with its fare categories (such as adult and child with their prices). */
@Serializable
class Tariff(
    val name: String? = null,
    val carrier: String? = null,
    val description: String? = null,
    val fareCategories: List<FareCategory> = emptyList(),
    val attributes: TariffAttributes? = null,
    val messages: List<Int> = emptyList(),
    val certificateIndex: Int? = null,
    val startStation: Place? = null,
    val startStationBackground: Style? = null,
    val destinationStationBackground: Style? = null,
    val isTIBGTariff: Boolean = false,
    val cityTicketStart: String? = null,
    val cityTicketDestination: String? = null,
)

/** A fare category: its name and carrier, and its price as the description. */
@Serializable
class FareCategory(
    val name: String? = null,
    val carrier: String? = null,
    val place: Place? = null,
    val style: Style? = null,
    val description: String? = null,
)

/**
 * Each list is null when absent, which differs from an empty list that is present in the data.
 */
@Serializable
class TariffAttributes(
    val reductions: List<String>? = null,
    val travellers: List<String>? = null,
    val usages: List<String>? = null,
    val comforts: List<String>? = null,
)

/** A place that a tariff names, such as its start station or a shop. */
@Serializable
class Place(
    val valueId: String? = null,
    val name: String? = null,
    val position: Int? = null,
    val type: String? = null,
    val region: String? = null,
)

/** A colour of the result, by its name and ARGB value. */
@Serializable
class Style(val name: String? = null, val argb: Long? = null)

/**
 * A titled URL of the result; either part may be missing.
 */
@Serializable
class CustomUrl(val title: String? = null, val url: String? = null)

/**
 * TariffSourceConverter maps it one-to-one to a TariffSourceModel.
 */
@Serializable
class TariffSource(val name: String? = null, val url: String? = null)

/**
 * Serialized by its constant names.
 */
@Serializable
enum class TariffAction { NONE, RELOAD }

/** Which tariff, tariff description or fare category a ticket-info value marks (TIBG). */
@Serializable
class MitValue(
    val type: MitValueType,
    val tariffDescriptionIndex: Int? = null,
    val tariffIndex: Int? = null,
    val fareCategoryIndex: Int? = null,
)

/**
 * The kind of a MitValue; its index fields stay optional whatever the kind.
 */
@Serializable
enum class MitValueType { FS, F, T, TIBG }

/**
 * Groups fare connections with their messages; connectionIndex may be absent.
 */
@Serializable
class FareConnectionGroup(
    val fareConnections: List<FareConnection> = emptyList(),
    val messages: List<Int> = emptyList(),
    val connectionIndex: Int? = null,
)

/**
 * The day-time values stay strings, and the carrier is a Place rather than a name.
 */
@Serializable
class FareConnection(
    val messages: List<Int> = emptyList(),
    val tariffDescriptionIndexes: List<Int> = emptyList(),
    val title: String? = null,
    val color: Style? = null,
    val description: String? = null,
    val serviceLink: String? = null,
    val certificateIndex: Int? = null,
    val carrier: Place? = null,
    val accessDayTime: String? = null,
    val feasibilityDayTime: String? = null,
)

/** The tariff search by a filter's request string. */
@Serializable
class TariffSearchRequest(val filter: String) : HciRequestBase()

/** What a tariff search found. */
@Serializable
class TariffSearchResult(val common: CommonData? = null, val trfRes: TariffResult = TariffResult()) : ServiceResultContent()

/*
 * Describes, as kotlinx-serialization classes, the shared tables of an HCI result that other parts
 * point into by index, such as the products that ConnectionConverter reads through prodX. Every
 * field has a default, so a result missing a table decodes to an empty list, or to null for
 * filters and features. CommonInfo and ServiceCommon are just other names for CommonData. The
 * small Hci classes are the entries of those tables.
 */
package talnolor

import haf.LocationData
import kotlinx.serialization.Serializable

/**
 * The common block of an HCI result: the tables that the result's other parts refer to by index.
 */
@Serializable
class CommonData(
    val filters: List<HciFilter>? = null,
    val products: List<HciProduct> = emptyList(),
    val texts: List<HciText> = emptyList(),
    val features: List<HciFeature>? = null,
    val locations: List<LocationData> = emptyList(),
    val connectionLocations: List<HciConnectionLocation> = emptyList(),
    val certificates: List<HciText> = emptyList(),
    // the location converter's tables: remarks, icons, styles, location hints, floor plans
    val infoTexts: List<HciInfoText> = emptyList(),
    val icons: List<HciIcon> = emptyList(),
    val styles: List<HciStyle> = emptyList(),
    val locationHints: List<HciLocationHint> = emptyList(),
    val gridDataList: List<HciGridEntry> = emptyList(),
    val gridInfoList: List<HciGridEntry> = emptyList(),
    val coordSystemList: List<HciCoordSystem> = emptyList(),
)

/**
 * Both aliases are plain typealiases: code using CommonInfo or ServiceCommon gets exactly
 * CommonData, with no conversion.
 */
typealias CommonInfo = CommonData

typealias ServiceCommon = CommonData

/** A filter of the server, such as the product classes, with its options. */
@Serializable
class HciFilter(val name: String, val options: List<HciFilterOption> = emptyList())

/** One option of a filter: its value, the product that it stands for, and whether it starts applied. */
@Serializable
class HciFilterOption(
    val name: String? = null,
    val productInfo: HciProductInfo? = null,
    val initialApplied: Boolean = false,
)

/**
 * Every field is optional, so an option may carry a product info with only some of its counts set.
 */
@Serializable
class HciProductInfo(
    val title: String? = null,
    val productIndex: Int? = null,
    val numberOfParts: Int? = null,
    val numberOfCoaches: Int? = null,
)

/** A product (line category) with its class bits and icon name. */
@Serializable
class HciProduct(val name: String? = null, val cls: Int = 0, val icon: String? = null, val status: HciLineStatus? = null)

/**
 * An entry of the text and certificate tables; a missing text decodes to null.
 */
@Serializable
class HciText(val text: String? = null)

/** A feature of the server's overview, such as a network map. */
@Serializable
class HciFeature(
    val title: String? = null,
    val originalLanguageTitle: HciTitle? = null,
    val descriptions: List<String> = emptyList(),
    val fromContent: String? = null,
    val content: String? = null,
    val startTimestamp: String? = null,
    val additionalLanguageTitle: HciTitle? = null,
    val mainLanguageTitle: HciTitle? = null,
    val icon: String? = null,
)

/**
 * A title wrapped in a localized text. Both levels may be null, so readers need two null checks.
 */
@Serializable
class HciTitle(val localized: HciText? = null)

/** A place where connections meet at a stop, such as a platform, with its icon. */
@Serializable
class HciConnectionLocation(val icon: HciIcon? = null)

/** An icon by its resource name, with the short text that a line's signet shows. */
@Serializable
class HciIcon(val res: String? = null, val txt: String? = null)

/*
 * Turns server-info parts into the app's models. SortModeMapper and IconConverter map single
 * values, RequestFilterParser builds filter nodes from the common data, and the top-level helpers
 * look up table indices. Each lookup gives null, or an empty list, for a missing table, a null
 * index or an index out of range, instead of throwing.
 */
package talnolor

import de.talnolor.model.Icon
import de.talnolor.model.ProductNode
import de.talnolor.model.RequestFilterUi

/** A filter of the result list: name, value, and the name of the product that it shows. */
class ResultFilterItem(val name: String?, val value: String?, val productName: String?)

/** How a group of the result list is set off from the one before. */
enum class SeparatorStyle { HIDDEN, DOT, SMALL, NORMAL, LARGE }

/** Whether the elements of a group are grouped by product. */
enum class ElementGrouping { NONE, PROD }

/** Which departures and arrivals a group shows: all, the key ones, none. */
enum class ArrDepGrouping { ALL, KEY, OFF }

/** How connections are sorted. */
enum class SortMode { DEPARTURE, ARRIVAL, DURATION, CHANGES }

/**
 * The days text wins over the period; with no text and either end of the period missing, map gives
 * null. For map(mode), "DUR" gives DURATION, while "DT", null or any unknown code gives DEPARTURE.
 */
object SortModeMapper {
    /** The days that a journey runs: its text, else the timetable period (begin to end, yyyyMMdd). */
    fun map(days: HciServiceDays, periodBegin: String?, periodEnd: String?, first: Int, last: Int): String? =
        days.text ?: if (periodBegin != null && periodEnd != null) "$periodBegin-$periodEnd" else null

    /** The server's sort mode (DT, AT, DUR, CHG); any other gives DEPARTURE. */
    fun map(mode: String?): SortMode = when (mode) {
        "AT" -> SortMode.ARRIVAL
        "DUR" -> SortMode.DURATION
        "CHG" -> SortMode.CHANGES
        else -> SortMode.DEPARTURE
    }
}

/**
 * A product icon "bus" with variant "inverse" becomes "bus_inverse"; without a variant the name
 * stays as it is, and a product with no icon name gives null.
 */
object IconConverter {
    /** The icon of its resource name and the short text of a line's signet; null without a name. */
    fun toIcon(icon: HciIcon): Icon? = icon.res?.let { Icon(it, icon.txt) }

    /** The icon of a product, in the variant given (such as "inverse"); null when it has none. */
    fun toIcon(product: HciProduct, variant: String?, common: CommonData?): Icon? =
        product.icon?.let { Icon(if (variant != null) "${it}_$variant" else it) }
}

/**
 * Turns a filter of the server's common data into request filter nodes: one on/off node for each
 * option, on when the option starts applied; options named in excluded are left out.
 */
class RequestFilterParser(private val common: CommonData) {
    /**
     * An out-of-range filter index gives an empty list. Options with no name, or named in
     * excluded, are dropped. The switch text falls back to the option's name when its product info
     * has no title, and the icon is null when productIndex doesn't resolve.
     */
    fun parse(filterIndex: Int, excluded: Set<String>): ArrayList<ProductNode> {
        val filter = common.filters?.getOrNull(filterIndex) ?: return ArrayList()
        return filter.options.filter { it.name != null && it.name !in excluded }.mapTo(ArrayList()) { option ->
            val icon = resolveIndex(common.products, option.productInfo?.productIndex)?.icon
            ProductNode(
                option.name!!,
                RequestFilterUi.Switch(text = option.productInfo?.title ?: option.name, iconId = icon),
                defaultValue = if (option.initialApplied) 1 else 0,
            )
        }
    }
}

/** The element at an index of an HCI table; null for a missing table or index, or one out of range. */
fun <T> resolveIndex(list: List<T>?, index: Int?): T? = index?.let { list?.getOrNull(it) }

/**
 * Unlike resolveIndex, list and index must not be null; a negative or too large index gives null.
 */
fun <T> elementAtIndex(list: List<T>, index: Int): T? = list.getOrNull(index)

/**
 * Lets a nullable table be indexed as table.find(index), with the null rules of resolveIndex.
 */
fun <T> List<T>?.find(index: Int?): T? = resolveIndex(this, index)

/** The text trimmed; null when there is none. */
fun normalizeText(text: String?): String? = text?.trim()?.takeIf { it.isNotEmpty() }

/**
 * An icon from a name alone, with no text.
 */
fun parseIcon(icon: String): Icon = Icon(icon)

/** The common text that a notice refers to. */
fun toNsNotice(ref: NoticeRef, common: CommonData): String? = resolveIndex(common.texts, ref.textIndex)?.text

typealias ConnectionLocation = LocationData

/**
 * Both aliases name haf.LocationData.
 */
typealias LocationData = haf.LocationData

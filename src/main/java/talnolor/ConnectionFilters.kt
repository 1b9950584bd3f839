/*
 * Turns the config entry named after the use into a product filter. Each trimmed, non-blank
 * comma-separated part becomes one option, so "A, ,B" gives A and B, and a missing entry gives an
 * empty filter.
 */
package talnolor

import de.talnolor.data.ProductFilter
import de.talnolor.data.ProductFilterOption

/** The product filters that the config gives for each use (MainConfig.getRestProductsConfig). */
object ConnectionFilters {
    enum class Type { TRIP_SEARCH_OPTIONS }

    /** The filter of the use: one selected option for each class bits that the config lists; none without. */
    @JvmStatic
    fun getConnectionFilter(config: Map<String, String>, type: Type): ProductFilter =
        ProductFilter(type.name, config[type.name].orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
            .map { ProductFilterOption(it, it, null, true, null, null) })
}

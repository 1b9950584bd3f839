/*
 * Holds a tariff search's request string and parses it on demand to tell relation searches from
 * zone searches.
 */
package talnolor

import kotlinx.serialization.Serializable

/**
 * What a tariff search looks for, as the request string that a launch intent or a link carries:
 * key=value pairs joined by &, such as zone=1-2, zones=2, or from=Airport&to=Stadium.
 */
@Serializable
data class TariffSearchFilter(val requestString: String) {
    /**
     * Rebuilt on every access. Pairs without = are dropped, only the first = splits a pair
     * ("a=b=c" gives a to "b=c"), and a repeated key keeps its last value.
     */
    private val values: Map<String, String>
        get() = requestString.split('&').mapNotNull { pair -> pair.split('=', limit = 2).takeIf { it.size == 2 } }.associate { it[0] to it[1] }

    /** Whether the filter names a relation (from or to) rather than zones. */
    fun isDirect(): Boolean = "from" in values || "to" in values

    /** Whether a relation names both ends. */
    fun isComplete(): Boolean = !values["from"].isNullOrEmpty() && !values["to"].isNullOrEmpty()
}

package talnolor

import de.talnolor.model.Location
import de.talnolor.model.ProductMask
import kotlinx.datetime.LocalDateTime

/**
 * What a connection search asks for: from the start to the target location, departing (or
 * arriving) at the request time, over the vias (an empty slot is null) with their stay in
 * minutes, with the products and request options chosen.
 */
data class ConnectionRequestParams @JvmOverloads constructor(
    val startLocation: Location?,
    val targetLocation: Location?,
    val requestTime: LocalDateTime?,
    val isDeparture: Boolean = true,
    val viaLocations: ArrayList<out Location?> = arrayListOf(),
    val viaDurations: ArrayList<Int> = arrayListOf(),
    val products: ProductMask? = null,
    val options: Map<String, Int> = emptyMap(),
)

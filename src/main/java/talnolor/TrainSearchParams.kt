package talnolor

import de.talnolor.model.Location
import de.talnolor.model.ProductList
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import kotlinx.serialization.Serializable

/**
 * What a train search asks for: the destination as typed, the day and time (null: not given), the
 * destination station, the UIC filter and the products.
 */
@Serializable
class TrainSearchParams(
    val input: String,
    val date: LocalDate?,
    val time: LocalTime?,
    val destination: Location?,
    val uicFilter: String?,
    val products: ProductList,
)

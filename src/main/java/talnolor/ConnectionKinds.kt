/*
 * Value types that describe a connection: its emissions with a rating, how likely its changes are,
 * whether commuter alerts apply and what means it uses. EcoInfo only hands back what it was built
 * with, nulls included.
 */
package talnolor

/** A connection's emissions (kg CO2) and their rating, 0 (most) to 3 (least); null when not known. */
class EcoInfo(private val emission: Double?, private val rating: Int?) {
    fun getEmission(): Double? = emission
    fun getRating(): Int? = rating
}

/** How likely the changes of a connection are made. */
enum class ChangeProbability { GUARANTEED, REACHABLE, NO_INFO, UNLIKELY, IMPOSSIBLE }

/** Whether commuter alerts can be set for a connection. */
enum class CommuterSupport { NO, YES }

/** The means that a connection goes by: public transport (with walks), or only walking, cycling or driving. */
enum class ConnectionType { NORMAL, WALKONLY, BIKEONLY, CARONLY }

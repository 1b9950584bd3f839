package talnolor

import android.util.Log
import de.talnolor.model.Location
import de.talnolor.trm.TrmLocationType

/** The screens that report the locations they are about. */
enum class TrmName { STATION_TABLE }

/**
 * The locations that a screen is about, by their role, for content that depends on them. No such
 * content service is in this build: the query goes to the log.
 */
class TrmLocationQuery(val name: TrmName) {
    val locations = ArrayList<Pair<Location, TrmLocationType>>()

    fun addLocation(location: Location?, type: TrmLocationType) {
        location?.let { locations.add(it to type) }
    }

    override fun toString(): String = "$name " + locations.joinToString { "${it.second}: ${it.first.name}" }
}

/** Asks its screen for the locations that it is about each time the screen shows. */
class LocationQueryReceiver(private val screen: BaseScreen) {
    var lastQuery: TrmLocationQuery? = null
        private set

    fun onScreenShown() {
        lastQuery = screen.createLocationQuery()?.also { Log.d("Trm", it.toString()) }
    }
}

/*
 * Collects the locations a screen is about, each tagged with its role, plus any route points, and
 * writes the query's text to the log. Screens build a query in createLocationQuery. The receiver
 * asks for it each time the screen shows, and the banner loader only logs the query it is given.
 */
package talnolor

import android.util.Log
import de.talnolor.model.Location
import de.talnolor.trm.TrmLocationType

/** The screens that report the locations they are about. */
enum class TrmName { STATION_TABLE, CONNECTION_DETAILS }

/** The screens that report the locations they are about. */
typealias TrmScreenType = TrmName

/** The locations that a screen is about. */
typealias TrmLocationList = TrmLocationQuery

/**
 * The locations that a screen is about, by their role, for content that depends on them. No such
 * content service is in this build: the query goes to the log.
 */
class TrmLocationQuery(val name: TrmName) {
    /**
     * Locations keep the order they were added in, and the same location may appear more than
     * once.
     */
    val locations = ArrayList<Pair<Location, TrmLocationType>>()

    /** The points of the screen's routes (the polygons that it covers). */
    val polygons = ArrayList<de.talnolor.trm.TrmLocation>()

    constructor(name: TrmName, polygons: List<de.talnolor.trm.TrmLocation>) : this(name) {
        this.polygons.addAll(polygons)
    }

    fun addLocation(location: Location?, type: TrmLocationType) {
        // Null locations are dropped, so callers can pass optional ones directly.
        location?.let { locations.add(it to type) }
    }

    /**
     * The name comes first, then "type: name" for each location separated by commas. The route
     * point count is appended only when there are route points.
     */
    override fun toString(): String = "$name " + locations.joinToString { "${it.second}: ${it.first.name}" } +
        if (polygons.isEmpty()) "" else " (${polygons.size} route points)"
}

/** Asks its screen for the locations that it is about each time the screen shows. */
class LocationQueryReceiver(private val screen: BaseScreen) {
    fun onScreenShown() {
        // A screen that returns null logs nothing.
        screen.createLocationQuery()?.let { Log.d("Trm", it.toString()) }
    }
}

/**
 * Shows the content banners of a screen's locations above and below it. No content service is
 * in this build: the query goes to the log and the containers stay empty.
 */
object TrmBannerLoader {
    @JvmStatic
    fun show(activity: android.app.Activity, query: TrmLocationQuery, top: android.view.ViewGroup?, bottom: android.view.ViewGroup?) {
        Log.d("Trm", query.toString())
    }
}

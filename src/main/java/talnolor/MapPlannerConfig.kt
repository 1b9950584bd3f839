/*
 * Holds the mutable, serializable settings of a map planner, covering search start, offline mode,
 * which location to show and how to zoom to it. Every field is private and reached only through
 * these methods, and deserialization falls back to the constructor defaults for absent values.
 */
package talnolor

import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.model.Location
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.planner.MapPlannerConfiguration")
class MapPlannerConfig(

    private var nextLocation: Int? = null,
    private var autoStartSearch: Boolean = false,
    private var offline: Boolean = false,
    private var showRequestHeader: Boolean = true,

    private var locationToShow: Location? = null,
    private var positionToZoom: ZoomPositionBuilder? = null,
    private var showLocationAnimating: Boolean = false,

    private var importantRequestParams: Boolean = true
) {
    fun isAutoStartSearch(): Boolean {
        return autoStartSearch
    }

    fun getNextLocation(): Int? {
        return nextLocation
    }

    fun isOffline(): Boolean {
        return offline
    }

    fun setAutoStartSearch(autoStartSearch: Boolean) {
        this.autoStartSearch = autoStartSearch
    }

    fun setNextLocation(nextLocation: Int?) {
        this.nextLocation = nextLocation
    }

    fun setOffline(offline: Boolean) {
        this.offline = offline
    }

    fun isImportantRequestParams(): Boolean {
        return importantRequestParams
    }

    fun getLocationToShow(): Location? {
        return locationToShow
    }

    fun getPositionToZoom(): ZoomPositionBuilder? {
        return positionToZoom
    }

    fun isShowLocationAnimating(): Boolean {
        return showLocationAnimating
    }

    fun isShowRequestHeader(): Boolean {
        return showRequestHeader
    }

    /**
     * The flag starts true and can only be cleared here, because no method sets it back to true.
     */
    fun clearImportantRequestParams() {
        importantRequestParams = false
    }

    fun setLocationToShow(locationToShow: Location?) {
        this.locationToShow = locationToShow
    }

    fun setPositionToZoom(positionToZoom: ZoomPositionBuilder?) {
        this.positionToZoom = positionToZoom
    }

    /**
     * Animation can only be switched on, because no method turns it off again.
     */
    fun enableLocationAnimation() {
        showLocationAnimating = true
    }

    /**
     * Like the other one-way switches, the header can be hidden but no method shows it again.
     */
    fun hideRequestHeader() {
        showRequestHeader = false
    }
}

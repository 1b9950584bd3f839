/*
 * Turns a picked location into a via on the current connection request. It reads the request from
 * the store, finds its first free via slot and checks the stored via-type setting. It then passes
 * the outcome to the listener in a coroutine started from the lifecycle owner's scope.
 */
package talnolor

import de.talnolor.model.Location
import de.talnolor.model.LocationType
import kotlinx.coroutines.launch

class NearbyStationLoader(
    private val stationStore: ValueHolder<*>,
    private val lifecycleOwner: ScopeOwner,
    private val listener: ViaListener,
    private val navigator: ScreenNavigator,
) : (Location, Boolean) -> Unit {
    override fun invoke(
        loc: Location,
        directChange: Boolean,
    ) {
        val request = stationStore.value as ConnectionRequestParams
        // First via slot that is still empty.
        val indexToFilter = (0 until request.maxVias).firstOrNull { i ->
            request.getVia(i) == null
        }
        val setToCurrentStation = PreferenceStore.Settings.instance.getString(
            "CONNECTION_OPTIONS_VIAS_TYPE",
            "STATION",
        ) == "STATION"
        // This is false when every slot is filled. When the setting is anything other than
        // STATION, any location type passes.
        val isCurrentStation = indexToFilter != null &&
            (!setToCurrentStation || loc.type == LocationType.STATION)
        scopeOf(lifecycleOwner).launch {
            listener.addVia(isCurrentStation, navigator, loc, indexToFilter)
        }
    }
}

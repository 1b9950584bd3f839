/*
 * Reacts to a chosen history entry by marking it used, then hands its stored location to one of
 * two actions picked by a config flag.
 */
package talnolor

import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import de.talnolor.app.MainConfig
import de.talnolor.model.Location

class HistoryLocationObserver(@JvmField val fragment: HistoryFragment) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        val item = value as HistoryItem
        HistoryItems.markUsed(item)
        val context = fragment.requireActivity()
        val proxy = fragment.stationProxy
        val dialogHolder = proxy.paramsHolder
        val lifecycleOwner = fragment.viewLifecycleOwner
        // The flag defaults to true, so an unset key selects NearbyStationLoader, which also gets
        // the dialog holder, lifecycle owner and activity-scoped ViaEditViewModel.
        val action: (Location, Boolean) -> Unit = if (MainConfig.instance.getBoolean("HISTORY_PROMPT_LOCATION_ACTION", true)) {
            NearbyStationLoader(dialogHolder, lifecycleOwner, ViewModelProvider(context)[ViaEditViewModel::class.java], proxy)
        } else {
            DirectLocationAction(proxy)
        }
        action.invoke((item.getData() as SmartLocation).getLocation(), true)
    }
}

package talnolor

import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation

class HistoryLocationObserver(@JvmField val fragment: HistoryFragment) : DataObserver<Any?> {

    override fun onChanged(value: Any?) {
        val item = value as HistoryItem
        // The item is marked used before any action runs.
        HistoryItems.markUsed(item)
        val context = fragment.requireActivity()
        val proxy = fragment.stationProxy
        val dialogHolder = proxy.paramsHolder
        val lifecycleOwner = fragment.viewLifecycleOwner
        // The prompt flow with nearby stations runs unless HISTORY_PROMPT_LOCATION_ACTION is
        // false; otherwise the proxy applies the location directly.
        val action: BinaryFunction = if (ConfigStore.instance.getBoolean("HISTORY_PROMPT_LOCATION_ACTION", true)) {
            NearbyStationLoader(dialogHolder, lifecycleOwner, context, proxy)
        } else {
            DirectLocationAction(proxy)
        }
        action.invoke((item.getData() as SmartLocation).getLocation(), true)
    }
}

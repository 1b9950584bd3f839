/*
 * Shows the stored location history as a vertical list of tappable names beside a via editor. A
 * tap goes to the history observer, and then the list is rebuilt from the store. StationProxy ties
 * the shared via-edit view model to a navigator and puts a chosen location into the first empty
 * via slot. DirectLocationAction hands any chosen location straight to that proxy.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import de.talnolor.data.history.SmartLocation
import de.talnolor.model.Location

/**
 * The via editor's side of a history pick: the params that the vias go into, and where the editor
 * goes after a pick.
 */
class StationProxy(private val viewModel: ViaEditViewModel, @JvmField val navigator: ScreenNavigator) : ScreenNavigator by navigator {
    /** A taxi booking's side: its trip request, whose origin the screen picks, the pick coming back under the result key. */
    @JvmField
    var request = ConnectionRequestParams(null, null, null)

    @JvmField
    var screen: Fragment? = null

    @JvmField
    var resultKey: String? = null

    val paramsHolder: ValueHolder<ConnectionRequestParams?>
        get() = viewModel.state

    /** Puts the location into the first free via slot, whatever its type; with none free, nothing. */
    fun apply(location: Location) {
        val params = paramsHolder.value ?: return
        // Scans slots 0 to maxVias - 1 for one where getVia gives null; e.g. with maxVias 2 and
        // slot 0 taken, the location goes into slot 1, and with both taken the call returns
        // without change.
        val slot = (0 until params.maxVias).firstOrNull { params.getVia(it) == null } ?: return
        // Copies the list, so the current params stay as they are and the view model gets new
        // ones; the assignment needs viaLocations to hold an entry for every slot below maxVias,
        // else it throws IndexOutOfBoundsException.
        val vias = ArrayList(params.viaLocations)
        vias[slot] = location
        viewModel.update(params.copy(viaLocations = vias))
    }
}

/** Takes a history location as it is, without the prompt's rules. */
class DirectLocationAction(private val proxy: StationProxy) : (Location, Boolean) -> Unit {
    override fun invoke(location: Location, directChange: Boolean) = proxy.apply(location)
}

/** The locations of the history under the via editor, last used first; a tap takes one as a via. */
class HistoryFragment : Fragment() {
    lateinit var stationProxy: StationProxy

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view model comes from the activity, so it is the same instance the via editor in
        // that activity holds; the navigator given here has an empty body.
        stationProxy = StationProxy(ViewModelProvider(requireActivity())[ViaEditViewModel::class.java], ScreenNavigator { })
        return LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }.also { showItems(it) }
    }

    private fun showItems(list: LinearLayout) {
        list.removeAllViews()
        for (item in HistoryItems.all()) {
            list.addView(TextView(requireContext()).apply {
                // Each item's data is cast to SmartLocation, so an item of another type throws
                // ClassCastException.
                text = (item.getData() as SmartLocation).getLocation().name
                // 48 dp converted to pixels by the screen density, e.g. 144 px at density 3.
                minHeight = (48 * resources.displayMetrics.density).toInt()
                setOnClickListener {
                    // A new observer handles each tap; the list is then rebuilt from the store, so
                    // any change to the history shows at once.
                    HistoryLocationObserver(this@HistoryFragment).onChanged(item)
                    showItems(list)
                }
            })
        }
    }
}

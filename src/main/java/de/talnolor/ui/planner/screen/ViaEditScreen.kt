package de.talnolor.ui.planner.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import de.talnolor.android.R
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.getLocation
import talnolor.BaseScreen
import talnolor.LocationListAction
import talnolor.LocationSearchHelper
import talnolor.LocationSearchParams
import talnolor.LocationSearchScreen
import talnolor.NavigationUtils
import talnolor.NearbyStationLoader
import talnolor.RemovingUpdater
import talnolor.ScreenNavigator
import talnolor.StoredState
import talnolor.ViaAddClickListener
import talnolor.ViaEditViewModel

/**
 * The vias of the connection search: a row for each slot (a tap chooses its location in the
 * location search, its button empties it), a button that adds a slot, and one that takes the vias
 * into the search.
 */
class ViaEditScreen : BaseScreen() {
    val viewModel: ViaEditViewModel by lazy { ViewModelProvider(requireActivity())[ViaEditViewModel::class.java] }
    private var chosenSlot = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_via_title)
        parentFragmentManager.setFragmentResultListener(REQUEST_KEY, this) { _, result ->
            val location = result.getLocation(LocationSearchHelper.RESULT_LOCATION) ?: return@setFragmentResultListener
            val params = viewModel.state.value ?: return@setFragmentResultListener
            // the slot chosen first, then the loader's free slot
            val vias = ArrayList(params.viaLocations)
            if (chosenSlot < vias.size) vias[chosenSlot] = null
            viewModel.update(params.copy(viaLocations = vias))
            NearbyStationLoader(viewModel.state, this, viewModel, ScreenNavigator { })(location, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.haf_screen_via_edit, container, false)
        root.findViewById<Button>(R.id.via_button_add).setOnClickListener(ViaAddClickListener(this))
        root.findViewById<Button>(R.id.via_button_done).setOnClickListener {
            viewModel.state.value?.let { RemovingUpdater(1, viewModel.result)(StoredState(it)) }
            NavigationUtils.getFragmentController(this).back()
        }
        viewModel.state.observe(viewLifecycleOwner) { showVias(root) }
        return root
    }

    private fun showVias(root: View) {
        val list = root.findViewById<LinearLayout>(R.id.via_list)
        list.removeAllViews()
        val params = viewModel.state.value ?: return
        // a slot without a row can be added while the vias are fewer than the search takes
        ViewUtils.setVisible(root.findViewById(R.id.via_button_add),
            params.viaLocations.contains(null) && params.viaLocations.count { it != null } < params.maxVias)
        params.viaLocations.forEachIndexed { slot, via ->
            if (via == null) return@forEachIndexed
            val row = layoutInflater.inflate(R.layout.haf_view_via_row, list, false)
            row.findViewById<TextView>(R.id.via_name).apply {
                text = via?.name ?: getString(R.string.haf_via_choose)
                setOnClickListener { chooseLocation(slot) }
            }
            row.findViewById<View>(R.id.via_button_clear).setOnClickListener {
                @Suppress("UNCHECKED_CAST")
                viewModel.update(RemovingUpdater(0, LocationListAction.Clear(slot + 1))(params) as talnolor.ConnectionRequestParams)
            }
            list.addView(row)
        }
    }

    private fun chooseLocation(slot: Int) {
        chosenSlot = slot
        val search = LocationSearchScreen()
        LocationSearchHelper.configure(search, LocationSearchParams(), REQUEST_KEY, 700 + slot)
        NavigationUtils.getFragmentController(this).push(search, 7)
    }

    companion object {
        const val REQUEST_KEY = "viaEditLocation"
    }
}

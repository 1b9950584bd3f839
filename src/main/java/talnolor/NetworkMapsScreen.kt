/*
 * Builds one row per map from a snapshot of NetworkMapManager.maps and marks a row activated when
 * that map's zip is complete. Tapping a row starts a download, with this screen as the listener.
 * Removal events update the activated flag of rows, matched by position. Download results show as
 * a long toast.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import app.core.data.status.ResultCode
import common.ui.text.ErrorMessages
import de.talnolor.maps.NetworkMapService
import android.widget.Toast

/**
 * The offline network maps that the server offers; a tap downloads one. A downloaded map shows
 * as activated.
 */
class NetworkMapsScreen : BaseScreen(), NetworkMapService.NetworkMapListener {
    private lateinit var list: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        // Rows are created in this copy's order, while onMapRemoved finds a row by the map's index
        // in the live NetworkMapManager.maps.
        val maps = ArrayList(NetworkMapManager.maps)
        val adapter = NetworkMapAdapter(requireContext(), maps)
        for (position in 0 until adapter.count) {
            list.addView(adapter.getItemView(list, position).apply {
                isActivated = maps[position].isZipComplete()
                // The click uses the map from the copied list at this position, so it is not
                // affected by later changes to the manager's list.
                setOnClickListener { NetworkMapManager.download(requireContext(), maps[position], this@NetworkMapsScreen) }
            })
        }
        return ScrollView(requireContext()).apply { addView(list) }
    }

    override fun onProgressMap(progress: Map<String, Int>) {}

    override fun onMapRemoved(name: String) {
        // The childCount check skips maps whose index has no row, for example when the live list
        // holds more maps than rows were built.
        NetworkMapManager.maps.forEachIndexed { position, map ->
            if (map.getId() == name && position < list.childCount) {
                list.getChildAt(position).isActivated = map.isZipComplete()
            }
        }
    }

    override fun onDownloadResult(status: ResultCode) {
        // context is null once the fragment is detached, so a result that arrives then is dropped
        // without a toast.
        context?.let { Toast.makeText(it, ErrorMessages.getMessage(it, status), Toast.LENGTH_LONG).show() }
    }
}

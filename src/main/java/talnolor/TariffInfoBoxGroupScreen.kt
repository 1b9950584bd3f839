/*
 * Shows a connection's tariff info box groups in plain views. The view model loads them by
 * rebuilding the connection from its reconstruction context and turning the rebuilt tariffs into
 * groups. The screen observes groups and redraws the whole list on each change. The viewModel
 * field must be assigned before onCreateView runs.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.talnolor.model.Connection
import de.talnolor.tariff.TariffInfoBoxGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The tariff info box groups of a connection: seeded with the connection, loaded when its tariffs are not yet. */
class TariffInfoBoxGroupViewModel : ViewModel() {
    /**
     * Holds the rebuilt connection together with the request parameters it was loaded with.
     */
    val connectionData = MutableLiveData<android.util.Pair<Connection, TariffRequestParams?>>()
    /**
     * Empty until a load succeeds.
     */
    val groups = MutableLiveData<List<TariffInfoBoxGroup>>(emptyList())

    /** Rebuilds the connection with its tariffs and takes their info box groups. */
    suspend fun loadTariffInfoBoxGroups(activity: android.app.Activity, connection: Connection, params: TariffRequestParams?) {
        // Without a reconstruction context nothing loads, and both values stay as they were.
        val context = connection.reconstructionContext ?: return
        // The rebuild runs on IO; a failure of any kind ends the load without a change.
        val full = runCatching { withContext(Dispatchers.IO) { TripSearchService(ParserContext.create(activity)).reconstruct(context) } }.getOrNull() ?: return
        // connectionData is set before groups, so an observer of groups can already read the
        // matching connection.
        connectionData.value = android.util.Pair(full, params)
        // Built without the overview link; groups is empty when the rebuilt connection has no
        // tariffs.
        groups.value = TariffFactory.createTariffResult(activity, full.tariffData, false, full)?.infoBoxGroups.orEmpty()
    }
}

/** The tariff info box groups of a connection: each box with its fare. */
class TariffInfoBoxGroupScreen : BaseScreen() {
    /**
     * Not created here: reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: TariffInfoBoxGroupViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        // Each emission clears the list, then adds a title row per group and a row per entry.
        viewModel.groups.observe(viewLifecycleOwner) { groups ->
            list.removeAllViews()
            groups.forEach { group ->
                list.addView(TextView(list.context).apply { text = group.title })
                // Name and price are joined by two spaces, and a null one is left out.
                group.entries.forEach { entry ->
                    list.addView(TextView(list.context).apply { text = listOfNotNull(entry.infoBox.name, entry.infoBox.price).joinToString("  ") })
                }
            }
        }
        // The list scrolls inside a ScrollView, which holds it as its single child.
        return ScrollView(requireContext()).apply { addView(list) }
    }
}

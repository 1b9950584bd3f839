package talnolor

import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import core.app.navigation.NavigationService
import de.talnolor.android.R

/**
 * The live navigation's dashboard over the details of the connection that it navigates: the
 * dashboard widget names the stop that the navigation heads to (the navigation's first item at
 * or after its progress, ConnectionItemsModel) with the messages of that item's section, and its
 * map button opens the navigation's map. At the destination it names the arrival, without messages.
 */
class LiveNavigationDashboard(private val screen: ConnectionDetailsScreen) {
    fun addTo(content: ViewGroup) {
        content.addView(ComposeView(content.context).apply { setContent { Dashboard() } }, 0)
    }

    @Composable
    private fun Dashboard() {
        val manager = NavigationService.getInstance()?.navigationManager ?: return
        val state by screen.connectionResultViewModel.connectionState.observeAsState()
        val items by manager.items.items.observeAsState()
        val progress by manager.items.navigationProgress.observeAsState()
        val connection = state?.connection ?: return
        if (items?.firstOrNull()?.connection !== connection || !manager.isActive && progress?.isFinished != true) return
        val finished = progress?.isFinished == true
        val item = items!!.drop(1).firstOrNull { it.sectionIndex >= (progress?.current ?: 0) }
        val section = item?.let { connection.getSection(it.sectionIndex) }
        val stop = if (finished || section == null) connection.arrival else section.arrival
        DashboardWidget(
            modifier = Modifier.fillMaxWidth().padding(8.dp),
            state = if (finished) WidgetState.EMPTY else null,
            fragmentManager = screen.childFragmentManager,
            title = stringResource(if (finished) R.string.haf_navigation_dashboard_arrived else R.string.haf_navigation_dashboard_next,
                stop.location.name.orEmpty()),
            onMapExpandClick = screen::openNavigationMap,
            messages = section?.let { ConnectionDetailsAdapter.collect(it) }.orEmpty(),
        )
    }
}

/*
 * Reacts to load status changes on a ConnectionScreen by recording whether loading is in progress.
 * When loading ends, it stamps the refresh time, clears the pending flag and launches a
 * RefreshTask in the screen's lifecycle scope.
 */
package talnolor

import androidx.lifecycle.lifecycleScope
import de.talnolor.utils.DateTimeUtils
import kotlinx.coroutines.launch

internal class LoadingStatusListener(val owner: ConnectionScreen) : (LoadStatus) -> Unit {
    // kotlin.jvm.functions.Function1
    override fun invoke(status: LoadStatus) {
        var isLoading = (status === LoadStatus.LOADING)
        owner.loadingPress = isLoading
        if (!isLoading) {
            owner.lastRefreshTime = DateTimeUtils.getCurrentTimeMillis()
            owner.refreshPending = false
            val context = owner.context
            if (context != null) {
                owner.lifecycleScope.launch(
                    block = RefreshTask(context, null)
                )
            }
        }
        // The spinner shows only while loading with no refresh pending, so it is switched off
        // whenever loading ends.
        owner.swipeRefresh?.let {
            it.setRefreshing(owner.loadingPress && !owner.refreshPending)
        }
    }
}

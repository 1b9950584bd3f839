/*
 * Ties configuration collection to the owner's lifecycle: repeatOnLifecycle starts a
 * ConfigFlowCollector each time the owner reaches CREATED and cancels it when the owner drops
 * below that state.
 */
package talnolor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import de.talnolor.maps.data.MapConfiguration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal class LifecycleCollector(
    private val owner: MapScreen,
    private val configurations: Flow<MapConfiguration>,
    private val screen: MapScreen
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
            ConfigFlowCollector(configurations, screen)(this)
        }
    }
}

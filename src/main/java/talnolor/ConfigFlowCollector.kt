/*
 * Feeds each configuration from the flow into a new MapConfigCollector for the screen;
 * collectLatest cancels an unfinished emit once a newer configuration arrives.
 */
package talnolor

import de.talnolor.maps.data.MapConfiguration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class ConfigFlowCollector(
    private val configurations: Flow<MapConfiguration>,
    private val screen: MapScreen,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        configurations.collectLatest(MapConfigCollector(screen)::emit)
    }
}

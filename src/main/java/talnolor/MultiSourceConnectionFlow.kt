/*
 * Merges several Connection flows into one: combine waits until every source has emitted once,
 * then on each update picks the first non-null value in array order, with scrollContext cleared.
 */
package talnolor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

class MultiSourceConnectionFlow(
    val flows: Array<Flow<Connection?>>,
    val transform: ConnectionTransform,
) : Flow<Connection?> {
    override suspend fun collect(collector: FlowCollector<Connection?>) {
        // Emits the first connection any source has delivered so far
        combine(*flows) { values ->
            values.toList().filterNotNull().firstOrNull()?.copy(scrollContext = null)
        }.collect(collector)
    }
}

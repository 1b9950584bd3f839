/*
 * Merges several connection-loading flows into one that, on each update, emits info from the first
 * latest state whose data yields info, or null otherwise.
 */
package talnolor

import de.talnolor.model.ConnectionResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CombinedFlow(val flows: Array<Flow<LoadState<ConnectionResult>>>) : Flow<ConnectionInfo?> {
    override suspend fun collect(collector: FlowCollector<ConnectionInfo?>) {
        FlowCombiner.combine(
            collector,
            {
                // One slot per input flow, with each slot null until its flow emits.
                arrayOfNulls<LoadState<ConnectionResult>?>(flows.size)
            },
            { outputCollector, value ->
                outputCollector.emit(value.firstNotNullOfOrNull {
                    it?.data?.getInfo()
                })
            },
            *flows
        )
    }
}

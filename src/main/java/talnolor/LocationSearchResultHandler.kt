/*
 * Applies a finished location search to the host's result state, unless the bundle marks it as
 * canceled. The result id and location are applied to a copy of the state, and the copy is then
 * written back.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import de.talnolor.model.Location
import de.talnolor.utils.getLocation

class LocationSearchResultHandler(
    val host: ResultHost,
    val context: Context
) : ValueBiConsumer<String, Bundle, Unit> {
    override operator fun invoke(requestId: String, locResult: Bundle) {
        if (locResult.getBoolean("LocationSearch.Canceled")) {
            return
        }

        // 300 is used when the bundle has no result id.
        val resultId =
            locResult.getInt("LocationSearch.ResultId", 300)
        val location: Location? =
            locResult.getLocation("LocationSearch.ResultLocation")
        // Work on a copy of the current state and publish it once the result is applied
        val holder = ValueHolder<Any?>(host.resultState().value)
        LocationResultApplier(
            context,
            holder,
            null
        ).applyResult(resultId, location)
        (host.resultState() as ValueHolder<Any?>).update(holder.value)
    }
}

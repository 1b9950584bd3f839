/*
 * Refreshes a journey through GisRequests and reports through one of two callbacks.
 */
package talnolor

import android.content.Context
import de.talnolor.model.SectionDetails

/**
 * gets information on a selected [journey] asynchronously
 */
public suspend fun refreshJourney(
        journey: SectionDetails,
        context: Context,
        onSuccess: (SectionDetails) -> Unit,
        onError: (Throwable) -> Unit,
) {
    // A failure goes to onError; getOrThrow runs only when there is no exception, so it cannot
    // throw here.
    GisRequests.refresh(journey, context).also { result ->
        result.exceptionOrNull()?.also { onError(it) }
                ?: onSuccess(result.getOrThrow())
    }
}

/*
 * Applies an update chosen by mode: mode 0 returns a copy of the ConnectionRequestParams with the
 * location at the payload's index set to null, while any other mode stores the StoredState in the
 * payload's StateHolder.
 */
package talnolor

import de.talnolor.model.Location

class RemovingUpdater(private val mode: Int, val payload: Any?) : ValueConsumer<Any?, Any?> {
    override fun invoke(o: Any?): Any? {
        if (mode == 0) {
            val params = o as ConnectionRequestParams
            val removeIndex = (payload as LocationListAction.Clear).index
            val locations = params.locations
            // The entry at removeIndex is replaced by null, all others are kept
            return params.copy(locations = locations.mapIndexedTo(ArrayList<Location?>(locations.size)) { index, location ->
                if (index != removeIndex) location else null })
        }
        else {
            val state = o as StoredState
            (payload as StateHolder).state = state
        }
        // Only non-zero modes reach this line, since mode 0 returns the copied params.
        return Unit
    }
}

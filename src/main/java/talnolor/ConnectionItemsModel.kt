/*
 * Builds the display list for one connection and publishes it through LiveData. The header comes
 * first, then one item per section, skipping check-in and check-out sections that border a visible
 * section. Every item gets the same navigationProgress LiveData, so they all share one progress
 * state.
 */
package talnolor

import de.talnolor.model.Connection
import de.talnolor.model.JourneySection
import de.talnolor.navigation.ConnectionItem
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

internal class ConnectionItemsModel : ViewModel() {
    val items = MutableLiveData<List<ConnectionItem>?>(emptyList())
    /**
     * Refers to the same LiveData object as items, so observers of either see every list that
     * updateItems sets.
     */
    val itemsLiveData: MutableLiveData<List<ConnectionItem>?> = items
    val navigationProgress = MutableLiveData<NavigationProgress?>(NavigationProgress(0, 0, false))

    fun updateItems(connection: Connection) {
        val itemsList = items
        val navigationProgressLiveData = navigationProgress

        val newItems = ArrayList<ConnectionItem>()

        newItems.add(ConnectionHeaderItem(connection, navigationProgressLiveData))

        // For sections [CHECKIN, visible X, CHECKOUT], only X gets an item, which gives two items
        // counting the header.
        for (i in connection.sections.indices) {
            val section = connection.sections[i] as Section
            if (section is JourneySection) {
                newItems.add(ConnectionIntermediateItem(connection, i, navigationProgressLiveData))
            } else if (section.type == SectionType.CHECKIN &&
                i < connection.sections.size - 1 &&
                !connection.sections[i + 1].isHidden ||
                section.type == SectionType.CHECKOUT &&
                i > 0 &&
                !connection.sections[i - 1].isHidden
            ) {
                // a check-in before or a check-out after a section that is not hidden gets no item of its own
            } else {
                newItems.add(ConnectionSectionItem(connection, i, navigationProgressLiveData))
            }
        }

        // LiveData allows setValue only on the main thread, so updateItems must be called there.
        itemsList.setValue(newItems)
    }
}

package talnolor

import androidx.lifecycle.LiveData
import de.talnolor.model.Connection
import de.talnolor.navigation.ConnectionItem

/** How far a navigation has come: the section reached of all, and whether it reached the destination. */
data class NavigationProgress(val current: Int, val total: Int, val isFinished: Boolean)

/** The navigated connection's header: departure, arrival and the progress over all sections. */
class ConnectionHeaderItem(connection: Connection, progress: LiveData<NavigationProgress?>) :
    ConnectionItem(connection, -1, progress)

/** A ride of the navigated connection, with its stops between departure and arrival. */
class ConnectionIntermediateItem(connection: Connection, sectionIndex: Int, progress: LiveData<NavigationProgress?>) :
    ConnectionItem(connection, sectionIndex, progress)

/** A walk, transfer, check-in or check-out of the navigated connection. */
class ConnectionSectionItem(connection: Connection, sectionIndex: Int, progress: LiveData<NavigationProgress?>) :
    ConnectionItem(connection, sectionIndex, progress)

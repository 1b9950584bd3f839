/*
 * Holds the one connection being navigated and tells registered listeners of its status and
 * progress. setConnection starts or replaces a navigation and sends STARTED. stop and finish end
 * it and send STOPPED or FINISHED once. progress updates the shared progress value that is read
 * through items. A non-null connection is what makes the navigation active.
 */
package talnolor

import de.talnolor.model.Connection

/**
 * The live navigation of a connection: the connection navigated with its request, whether it is
 * active, and the listeners told of its status (STARTED, STOPPED, FINISHED) and progress.
 */
class NavigationManager {
    /**
     * addListener keeps this list free of repeats.
     */
    private val listeners = ArrayList<NavigationListener>()
    var connection: Connection? = null
        private set
    var requestParams: ConnectionRequestParams? = null
        private set
    val isActive: Boolean
        get() = connection != null
    /** The navigated connection's items (header and sections) and the progress that they follow. */
    internal val items = ConnectionItemsModel()

    /** Navigates the connection from now on, in place of the one before. */
    fun setConnection(connection: Connection, params: ConnectionRequestParams?) {
        this.connection = connection
        requestParams = params
        // Progress restarts at the first section, so a connection with 4 sections gives (0, 4, not
        // finished).
        items.navigationProgress.value = NavigationProgress(0, connection.sections.size, false)
        items.updateItems(connection)
        // STARTED is sent even when another connection was active, and the replaced connection
        // gets no STOPPED.
        notify(NavigationStatus.STARTED)
    }

    /** Ends the navigation before the connection's end. */
    fun stop() {
        // Without an active navigation nothing is sent, so listeners hear at most one end.
        if (connection == null) return
        connection = null
        notify(NavigationStatus.STOPPED)
    }

    /** The navigation reached the connection's destination. */
    fun finish() {
        if (connection == null) return
        connection = null
        // Keeps the last current and total and only marks them finished. A null progress stays
        // null.
        items.navigationProgress.value = items.navigationProgress.value?.copy(isFinished = true)
        notify(NavigationStatus.FINISHED)
    }

    /** Tells the listeners how far the navigation has come: the section reached of all. */
    fun progress(current: Int, total: Int) {
        // The values are passed on unchecked, even when no navigation is active.
        items.navigationProgress.value = NavigationProgress(current, total, false)
        // Iterates over a copy, so a listener may add or remove listeners while it is being told.
        listeners.toList().forEach { it.onProgressChanged(current, total) }
    }

    fun addListener(listener: NavigationListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun removeListener(listener: NavigationListener) {
        listeners.remove(listener)
    }

    private fun notify(status: NavigationStatus) {
        listeners.toList().forEach { it.onStatusChanged(status) }
    }
}

/** Is told of a navigation's status and progress. */
interface NavigationListener {
    /** True when the listener handled the status. */
    fun onStatusChanged(status: NavigationStatus): Boolean

    fun onProgressChanged(current: Int, total: Int)
}

/**
 * The states that a navigation reports. Listeners test ordinals (0 started, 3 stopped, 18
 * finished), so the constants keep their places.
 */
enum class NavigationStatus {
    /**
     * New constants go after FINISHED so that the ordinals listeners test stay the same.
     */
    STARTED, ON_ROUTE, OFF_ROUTE, STOPPED, APPROACHING_STOP, AT_STOP, DEPARTED, CHANGE_AHEAD, CHANGE_NOW,
    WALK_STARTED, WALK_ENDED, DELAY_CHANGED, CONNECTION_CHANGED, CHANGE_IMPOSSIBLE, NO_POSITION, POSITION_FOUND,
    PAUSED, RESUMED, FINISHED
}

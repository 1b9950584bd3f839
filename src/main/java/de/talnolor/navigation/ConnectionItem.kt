package de.talnolor.navigation

import androidx.lifecycle.LiveData
import de.talnolor.model.Connection
import talnolor.NavigationProgress

/**
 * An item of a navigated connection's list: the connection, the index of the section that it
 * shows (-1 for the header) and the navigation's progress that it follows.
 */
abstract class ConnectionItem(
    val connection: Connection,
    val sectionIndex: Int,
    val progress: LiveData<NavigationProgress?>,
)

/*
 * Decides which sections of a connection the bar graph draws: hidden sections never, rides always,
 * and other sections only when walks are requested.
 */
package de.talnolor.utils

import de.talnolor.model.Connection

object BarGraphUtils {
    /** Whether the route diagram draws the connection's section: a ride, and a walk or transfer with walks; never a hidden one. */
    @JvmStatic
    fun isConSectionShownInBarGraph(connection: Connection, index: Int, withWalks: Boolean): Boolean {
        val section = connection.sections[index]
        return !section.isHidden && (section.isJourney || withWalks)
    }
}

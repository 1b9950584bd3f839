/*
 * Holds the extra and action keys that intents to TickeosActivity carry and the actions they can
 * name. Its thin entry points forward login listeners to AppInitializer or push the ticket list.
 */
package de.rendavia.mticket

import android.app.Activity
import de.rendavia.mticket.fragment.ticketlist.TicketListTabId
import de.rendavia.mticket.init.AppInitializer
import talnolor.TicketListPagerFragment

/** The shop library's entry: the actions that its screen (TickeosActivity) runs from an intent's data. */
object TickeosLibrary {
    /** The extra that holds an intent's library data, and the data's action. */
    const val DATA = "de.rendavia.mticket.TickeosLibrary.DATA"
    const val ACTION = "de.rendavia.mticket.TickeosLibrary.ACTION"

    /**
     * LibraryIntentBuilder stores one of these values as a Serializable under ACTION inside the
     * DATA bundle.
     */
    enum class LibraryAction {
        SHOW_REQUEST_RECEIPT,
        SHOW_PRODUCT_SCREEN,
        SHOW_PRODCUT_LIST_SCREEN,
    }

    /** A screen that is told when the customer's login state is known anew. */
    @JvmStatic
    fun addLoginEventListener(listener: TickeosLibraryLoginEventListener) = AppInitializer.addListener(listener)

    /**
     * Removing hands the listener to AppInitializer just as adding does; both are static for Java
     * callers.
     */
    @JvmStatic
    fun removeLoginEventListener(listener: TickeosLibraryLoginEventListener) = AppInitializer.removeListener(listener)

    /**
     * Opens the customer's ticket list on the shop's screen (the list shows valid and expired tickets
     * together, so the tab asked for is its whole list).
     */
    @JvmStatic
    fun showTicketListScreen(activity: Activity?, tab: TicketListTabId) {
        (activity as? TickeosActivity)?.getNavigator()?.add(TicketListPagerFragment(), null, true, "TicketListPagerFragment")
    }
}

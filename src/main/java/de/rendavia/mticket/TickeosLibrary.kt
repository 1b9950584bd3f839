package de.rendavia.mticket

/** The shop library's entry: the actions that its screen (TickeosActivity) runs from an intent's data. */
object TickeosLibrary {
    /** The extra that holds an intent's library data, and the data's action. */
    const val DATA = "de.rendavia.mticket.TickeosLibrary.DATA"
    const val ACTION = "de.rendavia.mticket.TickeosLibrary.ACTION"

    enum class LibraryAction {
        SHOW_REQUEST_RECEIPT,
        SHOW_PRODUCT_SCREEN,
    }
}

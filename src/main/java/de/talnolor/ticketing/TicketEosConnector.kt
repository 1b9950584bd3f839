package de.talnolor.ticketing

import android.app.Activity
import talnolor.EosProduct

/** The connector of the EOS ticket shop: shows a product to buy. */
interface TicketEosConnector {
    fun showProduct(activity: Activity, product: EosProduct, fromFavorites: Boolean, origin: String)
}

/*
 * Opens the ticket shop's product screen for a product: a library intent carries the product and
 * the request's origin and is started from the given activity.
 */
package de.talnolor.ticketing

import android.app.Activity
import de.rendavia.mticket.LibraryIntentBuilder
import de.rendavia.mticket.TickeosLibrary
import de.rendavia.mticket.TickeosLibraryProduct
import talnolor.EosProduct
import talnolor.ProductScreenArgs

/** The connector of the EOS ticket shop: shows a product to buy. */
interface TicketEosConnector {
    fun showProduct(activity: Activity, product: EosProduct, fromFavorites: Boolean, origin: String)
}

/** The shop library's connector: hands the product (a TickeosLibraryProduct) to the shop's screen (TickeosActivity) with the library's product action. */
object TickeosEosConnector : TicketEosConnector {
    override fun showProduct(activity: Activity, product: EosProduct, fromFavorites: Boolean, origin: String) {
        val builder = LibraryIntentBuilder()
        builder.getExtras().putParcelable(ProductScreenArgs.KEY_PRODUCT, TickeosLibraryProduct(product))
        // The origin travels as a string extra under the key origin.
        builder.getExtras().putString("origin", origin)
        builder.setAction(TickeosLibrary.LibraryAction.SHOW_PRODUCT_SCREEN)
        // The intent is built only after the extras and the action are set, so it carries both.
        activity.startActivity(builder.build(activity))
    }
}

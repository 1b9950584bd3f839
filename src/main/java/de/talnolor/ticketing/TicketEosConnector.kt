package de.talnolor.ticketing

import android.app.Activity
import de.rendavia.mticket.LibraryIntentBuilder
import de.rendavia.mticket.TickeosLibrary
import de.talnolor.utils.JsonParcel
import talnolor.EosProduct
import talnolor.ProductScreenArgs
import talnolor.TariffProductDataModel

/** The connector of the EOS ticket shop: shows a product to buy. */
interface TicketEosConnector {
    fun showProduct(activity: Activity, product: EosProduct, fromFavorites: Boolean, origin: String)
}

/** The shop library's connector: opens the product on the shop's screen (TickeosActivity) with the library's product action. */
object TickeosEosConnector : TicketEosConnector {
    override fun showProduct(activity: Activity, product: EosProduct, fromFavorites: Boolean, origin: String) {
        val builder = LibraryIntentBuilder()
        builder.getExtras().putParcelable(ProductScreenArgs.KEY_PRODUCT, JsonParcel(JsonParcel.Payload.FromSerializableX(product.data, TariffProductDataModel.TariffProductDataModelSerializer)))
        builder.getExtras().putString("origin", origin)
        builder.setAction(TickeosLibrary.LibraryAction.SHOW_PRODUCT_SCREEN)
        activity.startActivity(builder.build(activity))
    }
}

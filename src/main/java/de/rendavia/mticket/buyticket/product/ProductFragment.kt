package de.rendavia.mticket.buyticket.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.rendavia.mticket.BaseTicketFragment
import de.rendavia.mticket.common.GsonHolder
import de.rendavia.mticket.model.cart.CartProduct
import de.rendavia.mticket.model.product.Product
import de.tickeos.mobile.android.R

/**
 * A product's screen: its name, description and price, from the catalogue.
 */
class ProductFragment() : BaseTicketFragment() {
    constructor(product: Product, preset: CartProduct?) : this() {
        ensureArguments().putString(ARG_PRODUCT, GsonHolder.getGson().toJson(product))
        preset?.let { ensureArguments().putString(ARG_PRESET, GsonHolder.getGson().toJson(it)) }
    }

    val product: Product
        get() = GsonHolder.getGson().fromJson(requireArguments().getString(ARG_PRODUCT), Product::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.eos_ms_fragment_product, container, false)
        val product = product
        view.findViewById<TextView>(R.id.tickeos_product_name).text = product.ticketName
        view.findViewById<TextView>(R.id.tickeos_product_description).text = product.ticketDescription
        view.findViewById<TextView>(R.id.tickeos_product_price).text =
            getString(R.string.eos_ms_text_product_price, product.startingPrice, product.currency)
        return view
    }

    override fun isAuthenticationRequired(): Boolean = product.isNeedsAuthentication == true

    companion object {
        const val ARG_PRODUCT = "product"
        const val ARG_PRESET = "preset"
    }
}

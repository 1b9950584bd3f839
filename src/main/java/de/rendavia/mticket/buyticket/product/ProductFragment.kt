package de.rendavia.mticket.buyticket.product

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.rendavia.mticket.BaseTicketFragment
import de.rendavia.mticket.common.GsonHolder
import de.rendavia.mticket.model.cart.CartProduct
import de.rendavia.mticket.model.product.Product
import de.rendavia.mticket.session.SessionManager
import de.tickeos.mobile.android.R
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import talnolor.BuyRequestDto
import talnolor.CartItemDto
import talnolor.DialogUtils
import talnolor.ServiceAccess

/**
 * A product's screen: its name, description and price, from the catalogue, and its purchase.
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
        view.findViewById<View>(R.id.tickeos_product_buy).setOnClickListener { buy(product) }
        return view
    }

    /**
     * Buys one of the product: the backend places an order, which waits for its payment at the
     * provider's page.
     */
    fun buy(product: Product) {
        val context = requireContext()
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val item = CartItemDto(Json.parseToJsonElement(product.productIdentifier.toJson()).jsonObject, 1)
                val order = ServiceAccess.getService(context).getBuyApi()
                    .sendBuyRequest(BuyRequestDto(listOf(item)), !SessionManager.isLoggedIn(context)).body
                MaterialAlertDialogBuilder(context)
                    .setTitle(R.string.eos_ms_headline_order)
                    .setMessage(getString(R.string.eos_ms_text_order_unpaid, order.orderId, order.total, order.currency))
                    .setPositiveButton(R.string.eos_ms_button_pay) { _, _ ->
                        order.paymentUrl?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
                    }
                    .show()
            } catch (e: Exception) {
                DialogUtils.createErrorDialog(context, e).show()
            }
        }
    }

    override fun isAuthenticationRequired(): Boolean = product.isNeedsAuthentication == true

    companion object {
        const val ARG_PRODUCT = "product"
        const val ARG_PRESET = "preset"
    }
}

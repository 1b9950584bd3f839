/*
 * Receives the products that the voucher's products resolved to and picks how to show them. None
 * gives a message, one is opened directly, and several give a dialog that lists each by ticket
 * name and opens the tapped one.
 */
package talnolor

import de.tickeos.mobile.android.R

/**
 * Opens what a voucher gives: its one product, or the customer's choice of several.
 */
class VoucherProductsCallback(private val fragment: ProductVoucherFragment, private val voucherProducts: List<VoucherProduct>) {
    fun onProductsLoaded(products: List<ProductModel>) {
        val context = fragment.requireContext()
        when {
            // The count in the message is the voucher's own products, since none of them loaded.
            products.isEmpty() -> DialogUtils.createMessageDialog(
                context, context.getString(R.string.eos_ms_text_product_voucher_products_unknown, voucherProducts.size)
            ).show()
            products.size == 1 -> fragment.openProduct(products[0])
            else -> DialogBuilders.createDialog(context, ArrayList(products.map { product ->
                object : DialogBuilders.LabeledClickListener(product.ticketName) {
                    override fun onClick(dialog: android.content.DialogInterface, which: Int) = fragment.openProduct(product)
                }
            })).setTitle(R.string.eos_ms_headline_product_voucher).show()
        }
    }
}

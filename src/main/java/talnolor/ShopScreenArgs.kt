/*
 * Bundle key constants under which the receipt and product screens read their argument.
 */
package talnolor

/** The argument of the shop's receipt screen: the purchase. */
object ReceiptArgs {
    const val KEY_PURCHASE_ID = "purchase_id"
}

/** The argument of the shop's product screen: the product (a ticket's action) to buy. */
object ProductScreenArgs {
    const val KEY_PRODUCT = "product"
}

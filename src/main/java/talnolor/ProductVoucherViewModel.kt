/*
 * Redeems a voucher in two steps. submitVoucher prices a cart with the code as its only voucher
 * and publishes the cart or the error as state flows, counting the requests that are running.
 * loadVoucherProducts then fetches the products that the answer names.
 */
package talnolor

import android.content.Context
import androidx.lifecycle.ViewModel
import de.rendavia.mticket.session.SessionManager
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Redeems a voucher code: the backend prices a cart with it and names the products it opens,
 * which the catalogue then gives.
 */
class ProductVoucherViewModel(
    private val context: Context,
    private val cartPrice: CartPriceRequestHandlerImpl,
    private val products: ProductDataSource,
) : ViewModel() {
    /** How many requests run. */
    val loadingState = MutableStateFlow(0)
    val errorEvents = MutableStateFlow(Event<Throwable>(null))
    val cartResponse = MutableStateFlow<CartResponse?>(null)

    /**
     * Clears the priced cart, so observers see no response until the next submission.
     */
    fun reset() {
        cartResponse.value = null
    }

    suspend fun submitVoucher(code: String) {
        // A counter rather than a flag, so overlapping submissions keep loading shown until the
        // last one ends; the finally block lowers it on every path.
        loadingState.value++
        try {
            // The second argument is true while no user is logged in.
            val response = cartPrice.getCartPrice(CartPriceRequestDto(vouchers = listOf(code)), !SessionManager.isLoggedIn(context))
            // An answer that is not a Success fails the cast and ends in the catch, the same as a
            // failed request.
            cartResponse.value = (response as ApiResponse.Success).body
        } catch (e: Exception) {
            errorEvents.value = Event(e)
        } finally {
            loadingState.value--
        }
    }

    suspend fun loadVoucherProducts(voucherProducts: List<VoucherProduct>, callback: VoucherProductsCallback) {
        // Maps the voucher products to their identifiers and fetches them all in one call; the
        // callback runs in the caller's coroutine once the fetch returns.
        callback.onProductsLoaded(products.fetchProducts(ArrayList(voucherProducts.map { it.productIdentifier })))
    }
}

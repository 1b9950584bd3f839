/*
 * Shows the synced products in a plain ListView, narrowed to one category when the arguments carry
 * it as JSON. A tap pushes a ProductFragment for the tapped product. The view is built in code,
 * then onViewCreated calls load once with syncing allowed. When the filtered list is empty, load
 * starts a manifest sync whose result calls load again with syncing off, so a view triggers at
 * most one sync and never loops. showProduct opens a product by identifier from outside the list,
 * on the activity's scope.
 */
package talnolor

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.lifecycleScope
import de.rendavia.mticket.BaseTicketFragment
import de.rendavia.mticket.TickeosActivity
import de.rendavia.mticket.buyticket.product.ProductFragment
import de.rendavia.mticket.model.cart.CartProduct
import de.rendavia.mticket.common.GsonHolder
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.model.product.list.category.ProductCategory
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService
import de.tickeos.mobile.android.R
import kotlinx.coroutines.launch

/**
 * The catalogue: the synced products by name; a tap opens the product's screen. An empty
 * catalogue is synced first.
 */
open class ProductListFragment : BaseTicketFragment() {
    /**
     * A view id lets Android save and restore the list's state, such as its scroll position, when
     * the view is recreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(requireContext()).apply { id = R.id.tickeos_product_list }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        load(view as ListView, true)
    }

    private fun load(list: ListView, syncIfEmpty: Boolean) {
        // Runs on the view's lifecycle, so the work is cancelled when the view is destroyed, even
        // if the fragment lives on.
        viewLifecycleOwner.lifecycleScope.launch {
            // No arguments or no category string means no category, and the filter below keeps
            // every product.
            val category = arguments?.getString(ARG_CATEGORY)?.let { GsonHolder.getGson().fromJson(it, ProductCategory::class.java) }
            val products = ServiceAccess.getService(list.context).getProductRepository().observeAllProducts()
                .filter { category == null || it.productIdentifier in category.productIdentifiers }
            // The adapter below is still set with the empty list, so the screen shows an empty
            // list until the sync's result arrives.
            if (products.isEmpty() && syncIfEmpty) {
                ManifestSyncService.start(list.context, object : ResultReceiver(Handler(Looper.getMainLooper())) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        // view is null once the fragment's view is destroyed, so a late result
                        // leaves the detached list alone. Passing false means a catalogue still
                        // empty after the sync stays empty instead of syncing again.
                        if (view != null) load(list, false)
                    }
                }, false, TAG)
            }
            list.adapter = ArrayAdapter(list.context, android.R.layout.simple_list_item_1, products.map { it.ticketName })
            // products is the same filtered list the adapter was built from, so the tapped
            // position indexes it directly.
            list.setOnItemClickListener { _, _, position, _ -> showFragment(ProductFragment(products[position], null), "ProductFragment") }
        }
    }

    companion object {
        private const val TAG = "ProductListFragment"

        /** The category (a ProductCategory, as JSON) whose products the list shows; all without. */
        const val ARG_CATEGORY = "de.rendavia.mticket.TickeosLibrary.PRODUCT_CATEGORY"

        /** Opens the product's screen, filled in from the cart product; an unknown product is logged. */
        @JvmStatic
        fun showProduct(activity: TickeosActivity, identifier: ProductIdentifier, cartProduct: CartProduct?) {
            activity.lifecycleScope.launch {
                // Runs on the activity's scope rather than a fragment's, so it can be called while
                // no list is shown.
                val product = ServiceAccess.getService(activity).getProductRepository().loadProduct(identifier)
                if (product == null) {
                    ErrorLogger.log(TAG, "unknown product " + identifier.toJson())
                } else {
                    activity.getNavigator().add(ProductFragment(product, cartProduct), null, true, "ProductFragment")
                }
            }
        }
    }
}

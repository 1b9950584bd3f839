/*
 * Builds the product list off the main thread and hands it to a ProductListCallback.
 * doInBackground takes the first emission of the category tree and turns each top node into a
 * category that holds the identifiers of its whole branch. It then appends the products that no
 * category holds, and onPostExecute passes the finished list to the callback.
 */
package de.rendavia.mticket.buyticket.productlist

import android.content.Context
import android.os.AsyncTask
import de.rendavia.mticket.model.product.list.CategoryListItem
import de.rendavia.mticket.model.product.list.ProductListCallback
import de.rendavia.mticket.model.product.list.ProductListEntry
import de.rendavia.mticket.model.product.list.ProductListItem
import de.rendavia.mticket.model.product.list.category.ProductCategory
import de.rendavia.mticket.services.sync.manifest.ManifestSyncScheduler
import de.rendavia.mticket.sharedprefs.PrefsUtil
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import talnolor.CategoryNode
import talnolor.CategoryRepository
import talnolor.CoDispatchers
import talnolor.ServiceAccess
import talnolor.SharedPrefsWrapper

/**
 * Loads the catalogue's list: its top categories (each with the products of its whole branch),
 * then the products that no category holds.
 */
class ProductListTask(private val callback: ProductListCallback, private val context: Context) :
    AsyncTask<Void, Void, List<ProductListItem>>() {
    @Deprecated("AsyncTask")
    override fun doInBackground(vararg params: Void?): List<ProductListItem> = runBlocking {
        val prefs = PrefsUtil.getPreferences(context)
        val tree = CategoryRepository(SharedPrefsWrapper(prefs), CoDispatchers(), Json, prefs, ManifestSyncScheduler(context))
            .getCategories().first()
        // Example: top node A holds p1 and its child B holds p2, so category A lists p1 and p2.
        // Product p3, in no node, follows the categories as its own entry.
        val categories = tree.map { ProductCategory(it.name, identifiers(it)) }
        // A set, so the filter's membership test does not scan every category's list.
        val inCategories = categories.flatMap { it.productIdentifiers }.toSet()
        categories.map { CategoryListItem(it) } + ServiceAccess.getService(context).getProductRepository().observeAllProducts()
            .filter { it.productIdentifier !in inCategories }.map { ProductListEntry(it) }
    }

    /**
     * Depth first: the node's own identifiers come first, then each child's branch in order. An
     * identifier held by two nodes appears twice.
     */
    private fun identifiers(node: CategoryNode): List<de.rendavia.mticket.model.product.ProductIdentifier> =
        node.productIdentifiers + node.children.flatMap { identifiers(it) }

    @Deprecated("AsyncTask")
    override fun onPostExecute(result: List<ProductListItem>) {
        // Runs on the main thread. Both methods get the same list: onProductsLoaded first, then
        // onProductListUpdated.
        callback.onProductsLoaded(result)
        callback.onProductListUpdated(result)
    }
}

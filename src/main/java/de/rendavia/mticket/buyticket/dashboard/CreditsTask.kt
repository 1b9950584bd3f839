/*
 * Fetches the products for the given identifiers on the AsyncTask's worker thread and hands them
 * to the callback's renderCredits on the main thread.
 */
package de.rendavia.mticket.buyticket.dashboard

import android.content.Context
import android.os.AsyncTask
import de.rendavia.mticket.buyticket.productlist.ProductsCallback
import de.rendavia.mticket.model.product.Product
import de.rendavia.mticket.model.product.ProductIdentifier
import kotlinx.coroutines.runBlocking
import talnolor.ServiceAccess

/**
 * Loads the products of the customer's credits from the catalogue.
 */
class CreditsTask(
    private val callback: ProductsCallback,
    private val context: Context,
    private val identifiers: ArrayList<ProductIdentifier>,
) : AsyncTask<Void, Void, List<Product>>() {
    @Deprecated("AsyncTask")
    override fun doInBackground(vararg params: Void?): List<Product> =
        runBlocking { ServiceAccess.getService(context).getProductRepository().fetchProducts(identifiers) }

    @Deprecated("AsyncTask")
    override fun onPostExecute(result: List<Product>) {
        callback.renderCredits(result)
    }
}

/*
 * Lists the stored favourites by title in a plain ListView. A tap opens that favourite's product
 * through ProductListFragment.showProduct, with the favourite's cart product as its preset.
 */
package de.rendavia.mticket.buyticket.productlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import de.rendavia.mticket.BaseTicketFragment
import de.rendavia.mticket.TickeosActivity
import de.rendavia.mticket.database.DatabaseProvider
import de.rendavia.mticket.storage.product.FavoriteColumns
import talnolor.ProductListFragment

/**
 * The customer's favourites by title; a tap opens the favourite's product, filled in as it was kept.
 */
class FavoriteListFragment : BaseTicketFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = ListView(requireContext())
        // Read once, on the calling thread, when the view is created. Favourites added later
        // appear only in a new view.
        val favorites = FavoriteColumns(DatabaseProvider.getInstance(requireContext())).all
        list.adapter = ArrayAdapter(list.context, android.R.layout.simple_list_item_1, favorites.map { it.title })
        list.setOnItemClickListener { _, _, position, _ ->
            val product = favorites[position].cartProduct
            // Positions index the same list the adapter was built from, so a tap finds the
            // favourite whose title it shows.
            ProductListFragment.showProduct(requireActivity() as TickeosActivity, product.productIdentifier, product)
        }
        return list
    }
}

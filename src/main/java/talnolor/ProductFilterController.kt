/*
 * Combines the shared travel-class filter with a screen's product mask and a live set of possible
 * products. The result is the list of options that a filter bar shows. The bar's user selection is
 * written back into selection.
 */
package talnolor

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.data.ProductFilter
import de.talnolor.data.ProductFilterOption
import de.talnolor.location.stationtable.view.ProductFilterBar
import de.talnolor.model.ProductMask

/** Where product filters show, and the products that they offer. */
object ProductFilterConfig {
    enum class Screen { STB_RESULT }

    /** The server's travel classes: the products that the filters offer, once the server info is loaded. */
    @JvmField
    val travelClasses = MutableLiveData<ProductFilter?>()
}

/**
 * The products that a screen's filter offers: the server's travel classes within the products
 * given that the list can show (all of them until known), and the selection that the user makes.
 */
class ProductFilterController(
    private val products: ProductMask,
    private val possibleProducts: LiveData<ProductMask?>,
    val screen: ProductFilterConfig.Screen,
) {
    val selection = MutableLiveData<ProductMask?>()

    val items: LiveData<List<ProductFilterOption>> = MediatorLiveData<List<ProductFilterOption>>().apply {
        // An option stays when it matches the screen's products and, once they are known, the
        // possible products. A null possibleProducts value filters out nothing, and a null
        // travelClasses value gives an empty list.
        val update = {
            val possible = possibleProducts.value
            value = ProductFilterConfig.travelClasses.value?.options.orEmpty()
                .filter { it.productMask.matches(products) && (possible == null || it.productMask.matches(possible)) }
        }
        // Both sources trigger the same recompute, so the options refresh when either the server
        // classes arrive or the possible products change.
        addSource(possibleProducts) { update() }
        addSource(ProductFilterConfig.travelClasses) { update() }
    }

    /** Shows the products in the bar and follows its selection. */
    fun bind(owner: LifecycleOwner, bar: ProductFilterBar?) {
        bar ?: return
        bar.onUserSelection = { selection.value = it }
        // selection.value is read at each update, so the bar keeps the current choice when its
        // options change.
        items.observe(owner) { options -> bar.setItems(options, selection.value) }
    }
}

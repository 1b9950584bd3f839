/*
 * Two small contracts: one is handed the chosen product mask, the other exposes it as observable
 * LiveData.
 */
package talnolor

import androidx.lifecycle.MutableLiveData
import de.talnolor.model.ProductMask

/** Is told the product classes chosen. */
interface ProductMaskCallback {
    fun setProductMask(productMask: ProductMask)
}

/** Holds the product classes chosen. */
interface ProductMaskViewModel {
    val productMask: MutableLiveData<ProductMask>
}

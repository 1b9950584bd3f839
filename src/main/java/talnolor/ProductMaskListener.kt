/*
 * Forwards each product mask the callback receives into the view model's productMask value.
 */
package talnolor

import de.talnolor.model.ProductMask

public class ProductMaskListener(
        private val viewModel: ProductMaskViewModel,
): ProductMaskCallback {
    override fun setProductMask(productMask: ProductMask) {
        viewModel.productMask.value = productMask
    }
}

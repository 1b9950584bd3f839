/*
 * Defines a product filter and its options; each option derives a ProductMask from its numeric
 * name.
 */
package de.talnolor.data

import de.talnolor.model.Icon
import de.talnolor.model.ProductMask

/** A filter of means of transport, such as the travel classes, with its options. */
class ProductFilter(val name: String, val options: List<ProductFilterOption>)

/**
 * One option of a product filter. Its name is the class bits of the products that it stands for,
 * which give its [productMask]; it is selected while applied.
 */
class ProductFilterOption(
    val name: String,
    val title: String,
    val icon: Icon?,
    var isSelected: Boolean,
    val numberOfParts: Int?,
    val numberOfCoaches: Int?,
) {
    /**
     * Built anew on each read. "12" gives ProductMask(12), while a name that is not an Int, such
     * as "abc" or one beyond Int range, gives 0.
     */
    val productMask: ProductMask
        get() = ProductMask(name.toIntOrNull() ?: 0)
}

/*
 * Extension helpers over a ProductFilter's options for matching, combining selected masks and
 * listing every option mask in order.
 */
package talnolor

import de.talnolor.data.ProductFilter
import de.talnolor.data.ProductFilterOption
import de.talnolor.model.ProductMask

fun ProductFilter.findFirstMatching(mask: ProductMask): ProductFilterOption? {
    return options.firstOrNull { it.productMask.matches(mask) }
}

fun ProductFilter.unionOfMasks(): ProductMask {
    // The fold starts from ProductMask.NONE, so an empty filter or one with nothing selected
    // yields NONE.
    return options.fold(ProductMask.NONE) { union, option -> union.union(if (option.isSelected) option.productMask else ProductMask.NONE) }
}

fun ProductFilter.getOptionMasks(): ArrayList<ProductMask?> {
    return ArrayList(options.map { productFilterOption -> productFilterOption.productMask })
}

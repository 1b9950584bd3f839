package talnolor

import de.rendavia.mticket.model.product.ProductIdentifier

/**
 * A product category: its products and its sub-categories.
 */
data class CategoryNode(
    val id: String,
    val name: String,
    val productIdentifiers: List<ProductIdentifier>,
    val children: List<CategoryNode>,
)

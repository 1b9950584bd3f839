/*
 * Converts a category DTO tree recursively into CategoryNode trees, parsing each product JSON
 * object into a ProductIdentifier with the shared Gson.
 */
package talnolor

import de.rendavia.mticket.common.GsonHolder
import de.rendavia.mticket.model.product.ProductIdentifier

object CategoryMapper {
    fun map(dto: CategoryNodeDto): CategoryNode = CategoryNode(
        dto.id,
        dto.name,
        dto.products.map { GsonHolder.getGson().fromJson(it.toString(), ProductIdentifier::class.java) },
        dto.children.map(::map),
    )
}

package talnolor

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * A category of the category tree that the product sync stores: its products' identifiers.
 */
@Serializable
data class CategoryNodeDto(
    val id: String,
    val name: String,
    val products: List<JsonObject> = emptyList(),
    val children: List<CategoryNodeDto> = emptyList(),
)

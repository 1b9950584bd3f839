/*
 * Exposes the category tree as a flow of root-node lists.
 */
package talnolor

import kotlinx.coroutines.flow.Flow

/**
 * The shop's product categories, as a tree.
 */
interface CategoryProvider {
    fun getCategories(): Flow<List<CategoryNode>>
}

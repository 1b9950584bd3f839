/*
 * Declares product access in terms of ProductModel. observeProducts returns a Flow; the other
 * members are suspend calls that return a snapshot, and loadProduct may return null.
 */
package talnolor

import de.rendavia.mticket.model.product.ProductIdentifier
import java.util.ArrayList
import kotlinx.coroutines.flow.Flow

/**
 * The shop's catalogue of products.
 */
interface ProductDataSource {
    fun observeProducts(identifierList: ArrayList<ProductIdentifier>): Flow<List<ProductModel>>

    suspend fun loadProductsForSearch(searchString: String): List<ProductModel>

    suspend fun observeAllProducts(): List<ProductModel>

    suspend fun fetchProducts(productIds: ArrayList<ProductIdentifier>): List<ProductModel>

    suspend fun loadProduct(productIdentifier: ProductIdentifier): ProductModel?
}

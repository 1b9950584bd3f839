/*
 * Reads stored product entities through the DAO and turns each into a ProductModel. Identifiers
 * are converted to JSON before every lookup, so the DAO matches on their JSON text. Several entity
 * columns also hold JSON, which toProductModel parses with the shared Gson instance, using the two
 * Type fields for the generic map and list.
 */
package talnolor

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import de.rendavia.mticket.common.GsonHolder
import de.rendavia.mticket.model.product.BaseProductEntity
import de.rendavia.mticket.model.product.ProductIdentifier
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class ProductRepository(
    val dao: ProductDao,
    val networkTimeUtils: NetworkTimeUtils
) : ProductDataSource {

    /**
     * Built once and reused by every conversion; the TypeToken subclass keeps the generic
     * arguments that a class literal would lose.
     */
    val stringMapType: Type = StringMapTypeToken().type

    val productListType: Type = ProductListTypeToken().type

    /**
     * Each list the DAO flow emits is converted as a whole into a new model list.
     */
    override fun observeProducts(identifierList: ArrayList<ProductIdentifier>): Flow<List<ProductModel>> {
        return dao.observeByIdentifiers(identifierList.map { it.toJson() })
            .map { entities -> entities.map { it.toProductModel() } }
    }

    override suspend fun loadProductsForSearch(searchString: String): List<ProductModel> {
        return dao
            .findForSearch(searchString, networkTimeUtils.currentTime())
            .map { it.toProductModel() }
    }

    /**
     * Despite the name, this waits for the first emission of the DAO flow and returns only that
     * snapshot.
     */
    override suspend fun observeAllProducts(): List<ProductModel> {
        return dao.observeAll()
            .map { entities -> entities.map { it.toProductModel() } }
            .first()
    }

    /**
     * Results follow the order of productIds: ids [B, A] with rows [A, B] give [B, A]. A product
     * whose identifier is not in the list gets index -1 and sorts first.
     */
    override suspend fun fetchProducts(productIds: ArrayList<ProductIdentifier>): List<ProductModel> {
        return dao
            .findByIdentifiers(productIds.map { it.toJson() })
            .map { it.toProductModel() }.sortedBy { product ->
                productIds.indexOfFirst { it == product.getProductIdentifier() }
            }
    }

    override suspend fun loadProduct(productIdentifier: ProductIdentifier): ProductModel? {
        return dao.findByIdentifier(productIdentifier.toJson())?.toProductModel()
    }

    suspend fun clearProducts() {
        dao.deleteAll()
    }

    /**
     * Sale dates are stored as epoch milliseconds and stay null when absent.
     */
    fun BaseProductEntity.toProductModel(): ProductModel {
        val entity = this
        val gson: Gson = GsonHolder.getGson()
        return ProductModel().apply {
            setProductIdentifier(
                gson.fromJson(entity.productIdentifier, ProductIdentifier::class.java)
            )
            setTicketName(entity.ticketName)
            setTicketMatchingName(entity.ticketMatchingName)
            setTicketDescription(entity.ticketDescription)
            setTicketDescriptionHtml(entity.ticketDescriptionHtml)
            setSaleDateFrom(entity.saleDateFrom?.let { Date(it) })
            setSaleDateTo(entity.saleDateTo?.let { Date(it) })
            setAnonymous(entity.anonymous)
            setUnsaleable(entity.unsaleable)
            setInstantValidityHint(entity.instantValidityHint)
            setDivergentPriceHint(entity.divergentPriceHint)
            setPurchasableViaTimetable(entity.purchasableViaTimetable)
            setExternalId(entity.externalId)
            setStorableAsFavorite(entity.storableAsFavorite)
            // The generic map type makes Gson build keys and values as String instead of whatever
            // it would infer on its own.
            setProcessChangeRelation(
                gson.fromJson<HashMap<String, String>>(entity.processChangeRelation, stringMapType)
            )
            setNeedsAuthentication(entity.needsAuthentication)
            setSemesterType(entity.semesterType)
            setStartingPrice(entity.startingPrice)
            setCurrency(entity.currency)
            setBlocks(gson.fromJson<List<ProductBlock>>(entity.blocks, productListType))
            setNextAction(gson.fromJson(entity.nextAction, TypeToken.get(NextAction::class.java)))
            setTicketSecurityEnabled(entity.ticketSecurityEnabled)
            setTicketSecurityFallback(entity.ticketSecurityFallback)
        }
    }
}

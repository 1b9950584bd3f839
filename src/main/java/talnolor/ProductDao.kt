/*
 * Declares product queries over stored entities, keyed by identifier JSON strings. Some return a
 * one-time result and others a Flow that follows changes.
 */
package talnolor

import de.rendavia.mticket.model.product.BaseProductEntity
import kotlinx.coroutines.flow.Flow

/**
 * The shop's stored products, found by their identifiers' JSON.
 */
interface ProductDao {
    fun observeByIdentifiers(identifiers: List<String>): Flow<List<BaseProductEntity>>

    /** The products whose name holds the text and that are on sale at the time. */
    fun findForSearch(searchString: String, time: Long): List<BaseProductEntity>

    fun observeAll(): Flow<List<BaseProductEntity>>

    fun findByIdentifiers(identifiers: List<String>): List<BaseProductEntity>

    /**
     * Returns null when no stored product has this identifier.
     */
    fun findByIdentifier(identifier: String): BaseProductEntity?

    fun deleteAll()
}

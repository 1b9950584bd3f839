/*
 * Serializable holder of product names as plain strings.
 */
package de.talnolor.model

import kotlinx.serialization.Serializable

/**
 * The products that a request names; [create] gives one that names none.
 */
@Serializable
class ProductList(val products: List<String>) {
    companion object {
        @JvmStatic
        fun create(): ProductList = ProductList(emptyList())
    }
}

package de.rendavia.mticket.peer.product

/** A stored product preset: its identifier and its cart product (as JSON). */
data class ProductPresetEntity(val identifier: String, val cartProduct: String)

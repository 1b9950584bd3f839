/*
 * Holds one node of an option tree and turns a selection into a value or a chosen option node.
 */
package de.talnolor.model

/**
 * A node of the request options' tree (such as the means of transport): the option key that a
 * request sends, how it shows, its choices and its sub-nodes. A selection is the chosen value,
 * the index of a choice or 1 for on; without one the node's default holds.
 */
class ProductNode(
    val id: String,
    val filter: RequestFilterUi?,
    val options: List<ProductNode> = emptyList(),
    val children: List<ProductNode> = emptyList(),
    val defaultValue: Int = 0,
) {
    /**
     * A null selection falls back to defaultValue, so the result is never actually null.
     */
    fun getOptionValue(selectedValue: Int?): Int? = selectedValue ?: defaultValue

    /**
     * Uses the value as an index into options; an index out of range, such as 3 with two options,
     * gives null.
     */
    fun getOption(selectedValue: Int?): ProductNode? = getOptionValue(selectedValue)?.let { options.getOrNull(it) }
}

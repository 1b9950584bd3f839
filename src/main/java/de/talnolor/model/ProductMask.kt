/*
 * Holds product classes as bits, combined with bitwise OR and tested with bitwise AND.
 */
package de.talnolor.model

/** A set of product classes (means of transport) as bits. */
@kotlinx.serialization.Serializable
data class ProductMask(val bits: Int) {
    /** Whether the two masks share a product class. */
    fun matches(other: ProductMask): Boolean = bits and other.bits != 0

    /**
     * Example: bits 0b01 and 0b10 give 0b11; the receiver is left unchanged.
     */
    fun union(other: ProductMask): ProductMask = ProductMask(bits or other.bits)

    companion object {
        // Has no bits set, so matches() against it is always false.
        @JvmField
        val NONE = ProductMask(0)
    }
}

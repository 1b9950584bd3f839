/*
 * Checks how a product filter combines option bit masks. The mask is the OR of only the selected
 * options' bits. Matching scans all options in order and returns the first whose bits overlap the
 * given mask, or null when none do.
 */
package talnolor

import de.talnolor.data.ProductFilter
import de.talnolor.data.ProductFilterOption
import de.talnolor.model.ProductMask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ProductFilterTest {
    private fun option(bits: Int, selected: Boolean) = ProductFilterOption(bits.toString(), "", null, selected, null, null)

    @Test
    fun onlySelectedOptionsMakeTheMaskAndTheFirstOptionSharingAClassMatches() {
        val filter = ProductFilter("PRODUCTS", listOf(option(1, true), option(2, false), option(4, true)))

        assertEquals(ProductMask(5), filter.unionOfMasks())
        // Mask 6 is bits 2 and 4. Option "1" shares neither, so the unselected option "2" comes
        // back before the selected "4".
        assertEquals("2", filter.findFirstMatching(ProductMask(6))?.name)
        assertNull(filter.findFirstMatching(ProductMask(8)))
        assertEquals(ProductMask.NONE, ProductFilter("P", listOf(option(1, false))).unionOfMasks())
    }
}

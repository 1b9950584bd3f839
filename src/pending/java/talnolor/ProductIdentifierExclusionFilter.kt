/*
 * Returns true for a Ticket whose productIdentifier is absent from productIds, and false
 * otherwise.
 */
package talnolor

class ProductIdentifierExclusionFilter(val productIds: List<*>) : ValueConsumer {
    override fun invoke(value: Any?): Any? {
        return !productIds.contains((value as Ticket).productIdentifier)
    }
}

/*
 * Set helpers that remove or add one element or an iterable and return new sets, mostly
 * LinkedHashSet, leaving the receiver unchanged.
 */
package talnolor

open class SetOperations : CompatUtils() {
    companion object {
        @JvmStatic
        public infix fun <T> Set<T>.minusElement(element: T): LinkedHashSet<T> {
            val result = LinkedHashSet<T>(mapCapacity(size))
            var removed = false
            // The removed flag drops only the first element equal to the argument, and every other
            // element is kept.
            return this.filterTo(result) { if (!removed && it == element) { removed = true; false } else true }
        }

        @JvmStatic
        public operator fun <T> Set<T>.minus(elements: Iterable<T>): Set<T> {
            val other = elements.convertToListIfNotCollection()
            if (other.isEmpty()) return this.toSet()
            // A Set argument is used directly for membership checks while filtering, and other
            // inputs go through removeAll on an insertion-ordered copy.
            if (other is Set) return this.filterNotTo(LinkedHashSet<T>()) { it in other }
            val result = LinkedHashSet<T>(this)
            result.removeAll(other)
            return result
        }

        @JvmStatic
        public operator fun <T> Set<T>.plus(elements: Iterable<T>): LinkedHashSet<T> {
            // The capacity hint adds both sizes when elements is a Collection, so sizes 3 and 4
            // give mapCapacity(7). Otherwise it uses twice the receiver size.
            val result = LinkedHashSet<T>(mapCapacity((elements as? Collection<*>)?.size?.let { this.size + it } ?: (this.size * 2)))
            result.addAll(this)
            result.addAll(elements)
            return result
        }

        @JvmStatic
        public operator fun <T> Set<T>.plusElement(element: T): LinkedHashSet<T> {
            return LinkedHashSet<T>(mapCapacity(this.size + 1)).apply {
                this.addAll(this@plusElement)
                this.add(element)
            }
        }

    }
}

/*
 * Predicate that is true when the given value is not equal to the holder's current state value.
 */
package talnolor

class ValueChangedPredicate(
    val state: StateHolder<Any>
) : (Any?) -> Boolean {
    override fun invoke(p1: Any?): Boolean {
        return p1 != state.valueState.value
    }
}

package talnolor

/**
 * Returns the value of a [ValueSource] for variant 0 and passes any other input through unchanged.
 */
class ValueMapper(val variant: Int) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        return when (variant) {
            // Variant 0 throws if input is null or not a ValueSource.
            0 -> (input as ValueSource).value
            else -> input
        }
    }
}

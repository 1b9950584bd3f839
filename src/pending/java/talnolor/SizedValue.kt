/*
 * Spec holding a factor, a limit and an optional value; convert turns the value into a vector with
 * the given converter, and equality and hashing cover all three fields.
 */
package talnolor

class SizedValue<T>(
    val factor: Float = 1.0f,
    val limit: Float = 1500.0f,
    val value: T? = null
) : ConvertibleSpec<T> {
    override fun convert(converter: VectorConverter): VectorizedSpec {
        // A null value stays null and never reaches the converter.
        val convertedValue = value?.let { converter.toVector(it) as VectorValue }
        return VectorizedSizedValue(factor, limit, convertedValue)
    }

    override fun equals(other: Any?): Boolean {
        if (other is SizedValue<*>) {
            if (other.factor == factor && other.limit == limit && other.value == value) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        val hash = Hashing.mixFloat((value?.hashCode() ?: 0) * 31, factor, 31)
        return limit.hashCode() + hash
    }
}

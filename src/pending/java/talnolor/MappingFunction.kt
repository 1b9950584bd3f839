/*
 * Converts a value by kind: 0 turns a map entry into a KeyValueEntry keyed by the key's text, 1
 * wraps a handler for a type, and anything else unwraps a ListHolder's items.
 */
package talnolor

class MappingFunction(
    val kind: Int,
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? =
        when (kind) {
            0 -> {
                val entry = value as Map.Entry<*, *>
                KeyValueEntry((entry.key as MappingKey).text, entry.value)
            }
            1 -> {
                val type = value as ReflectType
                // A FallbackHandler is used only when no handler resolves and supportsFallback
                // allows it; otherwise the result is null.
                val handler = resolveHandler(type)
                    ?: if (supportsFallback(type)) FallbackHandler(type) else null
                handler?.let { wrapHandler(it) }
            }
            else -> (value as ListHolder).items as List<*>
        }
}

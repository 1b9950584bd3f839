/*
 * Works on a mutable copy of the params' option map, so setting or removing options here leaves
 * params unchanged.
 */
package talnolor

/**
 * A search's request options, read and set by name as the config's connection request options
 * define them (MainConfig.getConnectionRequestOptions): a choice is kept as its index among the
 * option's choices, a switch as 1 or 0, a number as it is. Setting null takes the option out.
 */
class OptionManager(private val definitions: Map<String, List<String>>, params: ConnectionRequestParams?) {
    private val options = params?.options.orEmpty().toMutableMap()

    fun getOptions(): Map<String, Int> = options

    fun getInteger(key: String): Int? = options[key]

    fun getBoolean(key: String): Boolean = options[key] == 1

    /**
     * Example: definitions["x"] = ["a", "b"] with stored 1 gives "b"; a stored index out of range
     * gives null.
     */
    fun getString(key: String): String? = options[key]?.let { definitions[key]?.getOrNull(it) }

    fun set(value: Int?, key: String) {
        if (value == null) options.remove(key) else options[key] = value
    }

    fun set(value: Boolean, key: String) = set(if (value) 1 else 0, key)

    /**
     * A string that is not among the choices gives index -1, which becomes null and so removes the
     * option.
     */
    fun set(value: String?, key: String) = set(definitions[key]?.indexOf(value)?.takeIf { it >= 0 }, key)
}

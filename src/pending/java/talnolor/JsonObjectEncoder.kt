/*
 * Collects encoded JSON elements by key into an ordered map and builds an ObjectNode from them.
 */
package talnolor

open class JsonObjectEncoder(
    json:         JsonFormat,
    nodeConsumer: OneArgLambda<JsonNode, Unit>
) : TreeEncoderBase(json, nodeConsumer) {

    val values = LinkedHashMap<String, JsonNode>()

    override fun buildObject(): JsonNode =
        ObjectNode(values)

    override fun putElement(element: JsonNode, key: String) {
        // A repeated key overwrites the earlier value but keeps its first position.
        values[key] = element

    }

    final override fun <T : Any?> encodeNullableElement(
        descriptor: ElementDescriptor,
        index:      Int,
        serializer: ValueSerializer<T>,
        value:      T?
    ) {
        // Null values are dropped unless encodeDefaults is set.
        if (value == null && !configuration.encodeDefaults)
            return

        super.encodeNullableElement(descriptor, index, serializer, value)
    }
}

/*
 * Converts Option to and from the OptionDto wire shape and reuses the DTO's descriptor, so both
 * share one format. Decoding always reads a full DTO first. A predefined option whose id is
 * already in the cache comes back as the cached instance; otherwise a new Option is built from the
 * five fields.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

public object OptionSerializer : KSerializer<Option> {
    /**
     * Keys may be null. Nothing in this object adds entries; it is only read here.
     */
    val cache = LinkedHashMap<String?, Option>()
    override val descriptor: SerialDescriptor = OptionDto.serializer().descriptor

    override fun deserialize(decoder: Decoder): Option {
        val option = decoder.decodeSerializableValue(OptionDto.serializer())
        // Predefined options are taken from the cache by id when present.
        if (option.isPredefined) {
            if (cache.containsKey(option.id)) {
                return cache[option.id]!!
            }
        }

        return Option(
            option.id,
            option.type,
            option.description,
            option.name,
            option.properties,
        )
    }

    override fun serialize(encoder: Encoder, value: Option) {
        encoder.encodeSerializableValue(
            OptionDto.serializer(),
            OptionDto(
                value.id,
                value.type,
                value.description,
                value.name,
                value.properties,
            ),
        )
    }
}

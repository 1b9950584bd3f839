/*
 * Serializes a Pair as a two-element structure through the given key and value serializers, and on
 * decoding rebuilds the Pair from those two elements.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.internal.KeyValueSerializer

public class PairSerializer<K, V>(
    keySerializer: KSerializer<K>,
    valueSerializer: KSerializer<V>,
) : KeyValueSerializer<K, V, Pair<K, V>>(keySerializer, valueSerializer) {
    /**
     * The descriptor is named kotlin.Pair, and its elements are added by the builder from both
     * serializers.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("kotlin.Pair",
        builderAction = PairDescriptorBuilder(keySerializer,
            valueSerializer))

    /**
     * key and value map to first and second, e.g. Pair(1, "a") gives 1 and "a".
     */
    override val Pair<K, V>.key: K
        get() = this.component1()

    override val Pair<K, V>.value: V
        get() = this.component2()

    /**
     * Called once both elements are decoded, to build the resulting pair.
     */
    override fun toResult(key: K, value: V): Pair<K, V> {
        return Pair(key, value)
    }
}

/*
 * Abstract base that implements both Encoder and CompositeEncoder. Every primitive write goes to
 * encodeValue, which throws unless a subclass overrides it, and every element write passes through
 * encodeElement, a no-op hook, before the matching value write. beginStructure and encodeInline
 * return this, so nested and inline values reach the same object, and null is rejected outright.
 * It also declares computeDelay for transitions and companion helpers that read the stored centre
 * from transition values.
 */
package talnolor

import android.view.ViewGroup
import androidx.transition.Transition

abstract class VisibilityPropagation : Encoder, CompositeEncoder {
    /**
     * Called before each element's value with its descriptor and index; empty by default, so a
     * subclass that needs field positions overrides it.
     */
    open fun encodeElement(descriptor: SerialDescriptor, index: Int) {
    }

    /**
     * Default sink for all primitives; unless a subclass overrides it, every primitive write fails
     * with the value and encoder classes in the message.
     */
    open fun encodeValue(value: Any) {
        throw EncodingException("Non-serializable ${value::class} is not supported by ${this::class} encoder")
    }

    abstract fun computeDelay(
        sceneRoot: ViewGroup?,
        transition: Transition?,
        startValues: TransitionValueSet?,
        endValues: TransitionValueSet?
    ): Long

    override fun encodeNull() {
        throw EncodingException("'null' is not supported by default")
    }

    override fun encodeBoolean(z: Boolean) {
        encodeValue(z)
    }

    override fun encodeByte(b: Byte) {
        encodeValue(b)
    }

    override fun encodeShort(s: Short) {
        encodeValue(s)
    }

    override fun encodeInt(i: Int) {
        encodeValue(i)
    }

    override fun encodeLong(l: Long) {
        encodeValue(l)
    }

    override fun encodeFloat(f: Float) {
        encodeValue(f)
    }

    override fun encodeDouble(d: Double) {
        encodeValue(d)
    }

    override fun encodeChar(c: Char) {
        encodeValue(c)
    }

    override fun encodeString(value: String) {
        encodeValue(value)
    }

    /**
     * Enums are written as their index within the descriptor, passed straight to encodeValue as an
     * Int rather than as a name.
     */
    override fun encodeEnum(enumDescriptor: SerialDescriptor, index: Int) {
        encodeValue(index)
    }

    /**
     * Returns this, so inline values are encoded by the same object without a wrapper.
     */
    override fun encodeInline(descriptor: SerialDescriptor): Encoder {
        return this
    }

    override fun encodeByteElement(descriptor: IndexedDescriptor, index: Int, value: Byte) {
        encodeElement(descriptor, index)
        encodeByte(value)
    }

    override fun encodeShortElement(descriptor: IndexedDescriptor, index: Int, value: Short) {
        encodeElement(descriptor, index)
        encodeShort(value)
    }

    override fun encodeIntElement(index: Int, value: Int, descriptor: SerialDescriptor) {
        encodeElement(descriptor, index)
        encodeInt(value)
    }

    override fun encodeLongElement(descriptor: SerialDescriptor, index: Int, value: Long) {
        encodeElement(descriptor, index)
        encodeLong(value)
    }

    override fun encodeFloatElement(descriptor: SerialDescriptor, index: Int, value: Float) {
        encodeElement(descriptor, index)
        encodeFloat(value)
    }

    override fun encodeDoubleElement(descriptor: SerialDescriptor, index: Int, value: Double) {
        encodeElement(descriptor, index)
        encodeDouble(value)
    }

    override fun encodeCharElement(descriptor: IndexedDescriptor, index: Int, value: Char) {
        encodeElement(descriptor, index)
        encodeChar(value)
    }

    override fun encodeStringElement(descriptor: SerialDescriptor, index: Int, value: String) {
        encodeElement(descriptor, index)
        encodeString(value)
    }

    override fun encodeBooleanElement(descriptor: SerialDescriptor, index: Int, value: Boolean) {
        encodeElement(descriptor, index)
        encodeBoolean(value)
    }

    /**
     * Unlike the other element methods, this one returns an encoder obtained for the element's own
     * descriptor, not the containing one.
     */
    override fun encodeInlineElement(descriptor: IndexedDescriptor, index: Int): Encoder {
        encodeElement(descriptor, index)
        return encodeInline(descriptor.getElementDescriptor(index))
    }

    override fun <T> encodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<T>,
        value: T
    ) {
        encodeElement(descriptor, index)
        encodeSerializableValue(serializer, value)
    }

    override fun <T : Any> encodeNullableSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<T>,
        value: T?
    ) {
        encodeElement(descriptor, index)
        encodeNullableSerializableValue(serializer, value)
    }

    /**
     * The same object serves as the composite, and endStructure does nothing, so nesting adds no
     * markers.
     */
    override fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder {
        return this
    }

    override fun endStructure(descriptor: SerialDescriptor) {
    }

    companion object {
        /**
         * Index 1 is the key getCenterCoordinate reads.
         */
        @JvmField
        val visibilityKeys: Array<String> = arrayOf("android:visibilityPropagation:visibility", "android:visibilityPropagation:center")

        /**
         * Returns entry i of the int array stored under the centre key, or -1 when the value set
         * is null or holds no such array. For example, a stored [40, 70] with i = 1 gives 70; an i
         * outside the array throws.
         */
        @JvmStatic
        fun getCenterCoordinate(valueSet: TransitionValueSet?, i: Int): Int {
            valueSet?.let { transitionValues ->
                val location = transitionValues.values[visibilityKeys[1]] as IntArray?
                if (location != null) {
                    return location[i]
                }
            }
            return -1
        }

        /**
         * Computes l * l2 + l3 + l4 with ordinary wrapping Long arithmetic, so 3, 4, 5 and 6 give
         * 23.
         */
        @JvmStatic
        fun multiplyAdd(l: Long, l2: Long, l3: Long, l4: Long): Long {
            return l * l2 + l3 + l4
        }
    }
}

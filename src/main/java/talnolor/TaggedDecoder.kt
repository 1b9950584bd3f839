/*
 * Implements the kotlinx.serialization Decoder and CompositeDecoder contracts by turning each
 * primitive read into a call on an abstract decodeTagged method keyed by a tag, so subclasses look
 * the value up by that tag. Element reads inside a structure use the element name as the tag
 * directly. Nested serializable elements instead push their name on a stack, and the primitive
 * decode inside pops it. A flag records whether that pop happened, so each pushed tag is removed
 * once, and the stack also yields a dotted path.
 */
package talnolor

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder

internal abstract class TaggedDecoder : Decoder, CompositeDecoder {
    /**
     * Names of the nested elements being decoded, innermost last; getPath reads it to build the
     * current location.
     */
    private var tagStack = ArrayList<Any>()
    /**
     * Set by popTag and cleared after each serializable element, it tells the element method
     * whether the value decoder already used up the pushed tag.
     */
    private var tagPopped = false

    /**
     * On an empty stack lastIndex is -1 and removeAt throws, so a bare primitive decode works only
     * after a tag was pushed.
     */
    fun popTag(): Any = tagStack.removeAt(tagStack.lastIndex).also { tagPopped = true }

    abstract fun decodeTaggedBoolean(tag: Any): Boolean

    abstract fun decodeTaggedByte(tag: Any): Byte

    abstract fun decodeTaggedShort(tag: Any): Short

    abstract fun decodeTaggedInt(tag: Any): Int

    abstract fun decodeTaggedLong(tag: Any): Long

    abstract fun decodeTaggedFloat(tag: Any): Float

    abstract fun decodeTaggedDouble(tag: Any): Double

    abstract fun decodeTaggedChar(tag: Any): Char

    abstract fun decodeTaggedString(tag: Any): String

    abstract fun decodeTaggedEnum(tag: Any, enumDescriptor: SerialDescriptor): Int

    abstract fun decodeTaggedInline(tag: Any, inlineDescriptor: SerialDescriptor): Decoder

    /**
     * Returns null without using a tag; the element method then pops the pushed tag itself.
     */
    override fun decodeNull(): Nothing? = null

    override fun decodeBoolean(): Boolean = decodeTaggedBoolean(popTag())

    override fun decodeByte(): Byte = decodeTaggedByte(popTag())

    override fun decodeShort(): Short = decodeTaggedShort(popTag())

    override fun decodeInt(): Int = decodeTaggedInt(popTag())

    override fun decodeLong(): Long = decodeTaggedLong(popTag())

    override fun decodeFloat(): Float = decodeTaggedFloat(popTag())

    override fun decodeDouble(): Double = decodeTaggedDouble(popTag())

    override fun decodeChar(): Char = decodeTaggedChar(popTag())

    override fun decodeString(): String = decodeTaggedString(popTag())

    override fun decodeEnum(enumDescriptor: SerialDescriptor): Int =
        decodeTaggedEnum(popTag(), enumDescriptor)

    override fun decodeInline(descriptor: SerialDescriptor): Decoder =
        decodeTaggedInline(popTag(), descriptor)

    fun elementName(descriptor: SerialDescriptor, index: Int): String = descriptor.getElementName(index)

    /**
     * The tag of an element is its name; the parent tag is looked up but not prepended.
     */
    fun SerialDescriptor.getTag(index: Int): String {
        val nestedName = elementName(this, index)
        val parentName = tagStack.lastOrNull() ?: ""
        return nestedName
    }

    /**
     * Example: with "journey" then "stops" on the stack the path is "$.journey.stops"; an empty
     * stack gives "$".
     */
    fun getPath(): String {
        if (tagStack.isEmpty()) return "$"
        return tagStack.joinToString(".", prefix = "$.")
    }

    /**
     * Element reads take the tag straight from the descriptor and change neither the stack nor the
     * flag.
     */
    override fun decodeBooleanElement(descriptor: SerialDescriptor, index: Int): Boolean =
        decodeTaggedBoolean(descriptor.getTag(index))

    override fun decodeByteElement(descriptor: SerialDescriptor, index: Int): Byte =
        decodeTaggedByte(descriptor.getTag(index))

    override fun decodeShortElement(descriptor: SerialDescriptor, index: Int): Short =
        decodeTaggedShort(descriptor.getTag(index))

    override fun decodeIntElement(descriptor: SerialDescriptor, index: Int): Int =
        decodeTaggedInt(descriptor.getTag(index))

    override fun decodeLongElement(descriptor: SerialDescriptor, index: Int): Long =
        decodeTaggedLong(descriptor.getTag(index))

    override fun decodeFloatElement(descriptor: SerialDescriptor, index: Int): Float =
        decodeTaggedFloat(descriptor.getTag(index))

    override fun decodeDoubleElement(descriptor: SerialDescriptor, index: Int): Double =
        decodeTaggedDouble(descriptor.getTag(index))

    override fun decodeCharElement(descriptor: SerialDescriptor, index: Int): Char =
        decodeTaggedChar(descriptor.getTag(index))

    override fun decodeStringElement(descriptor: SerialDescriptor, index: Int): String =
        decodeTaggedString(descriptor.getTag(index))

    override fun decodeInlineElement(descriptor: SerialDescriptor, index: Int): Decoder =
        decodeTaggedInline(descriptor.getTag(index), descriptor.getElementDescriptor(index))

    override fun <T> decodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T>,
        previousValue: T?
    ): T {
        // Pushing first lets the primitive decode called by the deserializer get this element's
        // name through popTag.
        tagStack.add(descriptor.getTag(index))
        val result = decodeSerializableValue(deserializer)
        // Pop the pushed tag unless decoding the value already did
        if (!tagPopped) popTag()
        // Clearing the flag here keeps it from carrying over to the next element, where it would
        // stop that element's pop and leave its tag on the stack.
        tagPopped = false
        return result
    }

    override fun <T : Any> decodeNullableSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T?>,
        previousValue: T?
    ): T? {
        tagStack.add(descriptor.getTag(index))
        // A nullable descriptor lets the deserializer handle null itself; otherwise
        // decodeNotNullMark decides between reading a value and returning null, and on null
        // nothing pops, so the check below removes the tag.
        val result = if (deserializer.descriptor.isNullable || decodeNotNullMark()) {
            decodeSerializableValue(deserializer)
        } else {
            null
        }
        // Pop the pushed tag unless decoding the value already did
        if (!tagPopped) popTag()
        tagPopped = false
        return result
    }
}

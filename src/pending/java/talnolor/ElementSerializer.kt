/*
 * Lets kotlinx.serialization handle org.w3c.dom.Element values by delegating to xmlutil's
 * Dom2Element serializer. Decoding casts the delegate's result to IElement. Encoding passes
 * Dom2Element values through unchanged and adopts any other element into a shared document first,
 * so the delegate always receives its own element type. The descriptor wraps the delegate's
 * descriptor under the name org.w3c.dom.Element.
 */
package talnolor

import talnolor.oq2

import javax.xml.namespace.QName

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

import nl.adaptivity.xmlutil.XmlReader
import nl.adaptivity.xmlutil.XmlSerializer
import talnolor.XmlWriter
import nl.adaptivity.xmlutil.core.impl.idom.IDocument
import nl.adaptivity.xmlutil.core.impl.idom.IElement
import nl.adaptivity.xmlutil.dom2.Element as Dom2Element

import org.w3c.dom.Element

@Deprecated("")
object ElementSerializer : XmlSerializer<Element> {
    @Suppress("UNCHECKED_CAST")
    private val elementSerializer: XmlSerializer<Dom2Element> =
        Dom2Element.serializer() as XmlSerializer<Dom2Element>
    /**
     * Created once for the object and used by both encode paths as the owner of adopted elements.
     */
    private val document: IDocument = oq2.a(QName("XX")) as IDocument

    override fun deserialize(decoder: Decoder): Element {
        return elementSerializer.deserialize(decoder) as IElement
    }

    @OptIn(ExperimentalSerializationApi::class)
    override val descriptor: SerialDescriptor
        get() = SerialDescriptor("org.w3c.dom.Element", elementSerializer.descriptor)

    override fun serialize(encoder: Encoder, value: Element) {
        // The as? check skips adoption when the value already is a Dom2Element; any other element
        // is adopted and then cast.
        val elemToWrite = (value as? Dom2Element) ?: document.adoptNode(value) as Dom2Element
        elementSerializer.serialize(encoder, elemToWrite)
    }

    override fun deserializeXML(
        decoder: Decoder,
        input: XmlReader,
        previousValue: Element?,
        isValueChild: Boolean
    ): Element =
        elementSerializer.deserializeXML(decoder, input, previousValue as Dom2Element?, isValueChild) as IElement

    override fun serializeXML(encoder: Encoder, output: XmlWriter, value: Element, isValueChild: Boolean) {
        val elemToWrite = (value as? Dom2Element) ?: document.adoptNode(value) as Dom2Element
        elementSerializer.serializeXML(encoder, output, elemToWrite, isValueChild)
    }

}

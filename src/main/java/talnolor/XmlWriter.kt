/*
 * Declares a streaming XML writer: callers start a document, emit elements, attributes,
 * namespaces, text and other nodes, close tags, end the document, then close the writer. Only
 * processingInstruction has a default body, which joins target and data with one space and passes
 * the result on as processing-instruction text.
 */
package talnolor

import java.io.Closeable
import javax.xml.namespace.NamespaceContext
import nl.adaptivity.xmlutil.XmlException

interface XmlWriter : Closeable, AutoCloseable {

    fun writeStartElement(localName: String)

    fun writeStartElementNs(prefix: String?, localName: String, namespaceUri: String?, qualifiedName: String?)

    fun writeAttribute(localName: String, value: String)

    fun writeAttributeWithNs(namespaceUri: String, localName: String, value: String)

    fun writeEndTag(localName: String)

    fun writeText(text: String)

    fun writeCData(data: String)

    /**
     * Only this write method declares that it throws XmlException.
     */
    @Throws(XmlException::class)
    fun writeEntity(name: String)

    fun processingInstruction(target: String, data: String) {
        writeProcessingInstructionText("$target $data")
    }

    fun writeProcessingInstructionText(text: String)

    fun writeRaw(raw: String)

    /**
     * The version, encoding and standalone values all default to null.
     */
    fun startDocument(version: String? = null, encoding: String? = null, standalone: Boolean? = null)

    fun writeComment(text: String)

    fun endDocument()

    fun writeNamespace(prefix: String, namespaceUri: String?)

    fun getPrefix(namespaceUri: String?): String?

    fun getNamespaceUri(prefix: String): String?

    val namespaceContext: NamespaceContext

    val encoding: String?

    val depth: Int
}

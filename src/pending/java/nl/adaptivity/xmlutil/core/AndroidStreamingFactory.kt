/*
 * Adapts the Android pull-parser reader and writer to the StreamingFactory interface. Callers get
 * XmlReader and XmlWriter instances and see reader setup errors only as XmlException.
 */
package nl.adaptivity.xmlutil.core

import haf.AndroidXmlReader
import haf.AndroidXmlWriter
import haf.StreamingFactory
import haf.XmlDeclarationMode
import haf.XmlWriter
import java.io.Reader
import java.io.Writer
import nl.adaptivity.xmlutil.XmlException
import nl.adaptivity.xmlutil.XmlReader
import org.xmlpull.v1.XmlPullParserException

class AndroidStreamingFactory : StreamingFactory {
    override fun createReader(reader: Reader): XmlReader {
        return try {
            AndroidXmlReader(reader)
        } catch (e: XmlPullParserException) {
            // A pull-parser error during reader construction surfaces to callers as XmlException,
            // wrapping the caught exception.
            throw XmlException(e)
        }
    }

    override fun createWriter(
        writer: Writer,
        repairNamespaces: Boolean,
        xmlDeclMode: XmlDeclarationMode,
    ): XmlWriter {
        // Unlike createReader, this path does no exception translation.
        return AndroidXmlWriter(writer, repairNamespaces, xmlDeclMode)
    }

    companion object {
        init {
            AndroidStreamingFactory()
        }
    }
}

/*
 * Ignores the write context and hands its text to writer.i1.
 */
package talnolor

import nl.adaptivity.xmlutil.a

class WriteTextAction(private val writer: a, private val text: String) : (XmlWriteContext) -> Unit {
    override fun invoke(it: XmlWriteContext) {
        writer.i1(text)
    }
}

/*
 * Returns the QName already stored in the descriptor's name info, and otherwise builds one through
 * xmlContext.w.
 */
package talnolor

import javax.xml.namespace.QName

internal fun resolveQName(xmlContext: kai, xmlDescriptor: p8i): QName {
    val nameInfo = xmlDescriptor.d_3.g
    val existingQName = nameInfo.b
    if (existingQName != null) {
        return existingQName
    } else {
        return xmlContext.w(nameInfo, xmlDescriptor.a_4.d())
    }
}

/*
 * Mutable property reference to _tName on a NamedElement receiver, whose get and set delegate to
 * NamedElement's static read and write helpers.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class TNamePropertyReference(receiver: NamedElement) : MutablePropertyReference0Impl(receiver, NamedElement::class.java, "_tName", "get_tName()Ljava/lang/String;", 0) {
    override fun get(): Any? {
        return NamedElement.readTName(receiver as NamedElement)
    }

    override fun set(value: Any?) {
        NamedElement.writeTName(receiver as NamedElement, value as String?)
    }
}

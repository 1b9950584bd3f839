/*
 * Delegates a property to a backing mutable property, guarded by server version keys. On every
 * read and write, Versioned checks whether any of its keys is in serverKeys. Only if one is does
 * it touch the backing property; otherwise reads give the default and writes are dropped.
 */
package talnolor

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty

/**
 * Properties of the HCI models that only some versions of the journey planner's server know: each
 * is tied to the version keys that have it. While the server's keys ([serverKeys], from the app's
 * config HCI_VERSION_KEYS) hold none of them, it reads as its default and ignores writes.
 */
object VersionedFields {
    @JvmStatic
    var serverKeys: Set<String> = emptySet()

    fun <T> nullable(property: KMutableProperty0<T?>, vararg keys: String): ReadWriteProperty<Any?, T?> =
        Versioned(property, null, keys)

    fun <T> withDefault(property: KMutableProperty0<T>, default: T, vararg keys: String): ReadWriteProperty<Any?, T> =
        Versioned(property, default, keys)

    private class Versioned<T>(
        private val backing: KMutableProperty0<T>,
        private val default: T,
        private val keys: Array<out String>,
    ) : ReadWriteProperty<Any?, T> {
        // Computed on each access and not cached, so a change to serverKeys takes effect at once.
        // If no keys are given, it is always false.
        private val known: Boolean
            get() = keys.any { it in serverKeys }

        override fun getValue(thisRef: Any?, property: KProperty<*>): T = if (known) backing.get() else default

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            if (known) backing.set(value)
        }
    }
}

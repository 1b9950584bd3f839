/*
 * Maps bn1 keys to aih values on top of the xac base, whose lookups pass straight through. o1
 * yields either this same instance or a new one, and r hands out a MapBuilder whose a() turns its
 * fields back into a map. EMPTY is the starting instance of size 0.
 */
package talnolor

class CompositionLocalHashMap(node: o3h<bn1<Any?>, aih<Any?>>, size: Int) :
    xac<bn1<Any?>, aih<Any?>>(node, size), wac {
    override fun <T> a(key: bn1<T>): T {
        return hn1.a(this, key)
    }

    override fun containsKey(key: bn1<Any?>): Boolean {
        return super.containsKey(key)
    }

    override fun containsValue(value: aih<Any?>): Boolean {
        return super.containsValue(value)
    }

    override fun get(key: bn1<Any?>): aih<Any?>? {
        return super.get(key)
    }

    override fun getOrDefault(key: bn1<Any?>, defaultValue: aih<Any?>): aih<Any?> {
        return super.getOrDefault(key, defaultValue)
    }

    override fun o1(key: yuc, value: aih<Any?>): CompositionLocalHashMap {
        // The key's hash code and 0 are passed to a.u; a null result leaves the map as it is,
        // otherwise the new instance takes u.a and the sum of b and u.b.
        val u = a.u(key.hashCode(), 0, key, value)
        if (u == null) {
            return this
        }
        return CompositionLocalHashMap(u.a, b + u.b)
    }

    override fun r(): MapBuilder {
        return MapBuilder(this)
    }

    class MapBuilder(var persistentHashMap: CompositionLocalHashMap) : zac<bn1<Any?>, aih<Any?>>(0) {
        init {
            // The builder starts from the wrapped map's own fields, so a() called right after
            // construction returns the same instance.
            a = persistentHashMap
            b = ta0()
            c = persistentHashMap.a
            f = persistentHashMap.b
        }

        override fun containsKey(key: bn1<Any?>): Boolean {
            return super.containsKey(key)
        }

        override fun containsValue(value: aih<Any?>): Boolean {
            return super.containsValue(value)
        }

        override fun a(): CompositionLocalHashMap {
            var persistentHashMap1: CompositionLocalHashMap = persistentHashMap
            // Identity check: while c is still the very object the wrapped map holds, the existing
            // instance is kept; otherwise b is reset and a new map is made from c and f.
            if (c !== persistentHashMap1.a) {
                b = ta0()
                persistentHashMap1 = CompositionLocalHashMap(c, f)
            }
            persistentHashMap = persistentHashMap1
            return persistentHashMap
        }

        override fun get(key: bn1<Any?>): aih<Any?>? {
            return super.get(key)
        }

        override fun getOrDefault(key: bn1<Any?>, defaultValue: aih<Any?>): aih<Any?> {
            return super.getOrDefault(key, defaultValue)
        }

        override fun remove(key: bn1<Any?>): aih<Any?>? {
            return super.remove(key)
        }
    }

    companion object {
        @JvmField
        val EMPTY: CompositionLocalHashMap = CompositionLocalHashMap(o3h.e as o3h<bn1<Any?>, aih<Any?>>, 0)
    }
}

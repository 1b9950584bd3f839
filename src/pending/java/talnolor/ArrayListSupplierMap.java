/*
 * Multi-value map backed by an insertion-ordered LinkedHashMap; it also acts as a supplier that
 * returns its own backing map, not a copy.
 */
package talnolor;

import java.util.LinkedHashMap;

public final class ArrayListSupplierMap<K, V> extends BaseMultiValueMap implements MapSupplier {

    public static final class Builder<K, V> extends BaseMultiValueMap.Builder<K, V, ValueList<V>> {
    }

    public ArrayListSupplierMap(LinkedHashMap linkedHashMap) {
        super(linkedHashMap);
    }

    @Override
    public final Object get() {
        return this.map;
    }
}

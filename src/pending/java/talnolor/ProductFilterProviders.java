/*
 * Chooses a serializer by the kind fixed at construction. Kind 0 gives a FilterEntry collection
 * serializer, kind 1 gives the Impact serializer, and any other value gives a ProductFilter
 * collection serializer.
 */
package talnolor;

import de.talnolor.data.ProductFilter;

public final class ProductFilterProviders implements NoArgFunction {
    public final int kind;

    public ProductFilterProviders(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new CollectionSerializer<>(FilterEntry.Serializer.INSTANCE);
            case 1:
                return Impact.Companion.serializer();
            default:
                return new CollectionSerializer<>(ProductFilter.Serializer.INSTANCE);
        }
    }
}

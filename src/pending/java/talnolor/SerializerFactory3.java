/*
 * Returns a new HistoryItem collection serializer for kind 0 and a new BitmapSerializer for any
 * other kind. Because the kind is fixed at construction, each instance always yields the same
 * serializer type.
 */
package talnolor;

import de.talnolor.data.history.SmartLocation;
import de.talnolor.utils.BitmapSerializer;

public final class SerializerFactory3 implements NoArgFunction {
    public final int kind;

    public SerializerFactory3(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new CollectionSerializer<>(HistoryItem.Serializer.INSTANCE);
            default:
                SmartLocation.Companion companion = SmartLocation.Companion;
                return new BitmapSerializer();
        }
    }
}

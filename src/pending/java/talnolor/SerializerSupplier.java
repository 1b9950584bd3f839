/*
 * Picks the result by kind: 0 wraps the ListEntryData serializer in a new uw, and 1 gives the
 * SerializableData companion serializer. Any other value builds an snd for LineSegment from its
 * Kotlin class and its serializer passed through fm0.c.
 */
package talnolor;

import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.model.LineSegment;

import kotlin.jvm.internal.Reflection;

public final class SerializerSupplier implements ij5 {
    public final int kind;

    public SerializerSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return new uw<>(ListEntryData.Serializer.INSTANCE);
            case 1:
                return SerializableData.Companion.serializer();
            default:
                ZoomPositionBuilder.Companion companion = ZoomPositionBuilder.Companion;
                return new snd<>(Reflection.getOrCreateKotlinClass(LineSegment.class), fm0.c(LineSegment.Serializer.INSTANCE));
        }
    }
}

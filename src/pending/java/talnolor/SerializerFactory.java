/*
 * Returns a serializer chosen by kind. A kind of 0 gives the FilterSettings serializer, and any
 * other value wraps the JourneyFilter serializer in a uw.
 */
package talnolor;

public final class SerializerFactory implements ij5 {
    public final int kind;

    public SerializerFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return FilterSettings.Companion.serializer();
            default:
                return new uw(JourneyFilter.Serializer.INSTANCE);
        }
    }
}

/*
 * Chooses what invoke builds from kind: 0 gives a uw around the ListEntry serializer, and any
 * other value gives a uw around kff.a.
 */
package talnolor;

public final class SwitchingFactory implements Factory {
    public SwitchingFactory(int kind) {
        this.kind = kind;
    }

    public final int kind;
    @Override
    public final Object invoke( ) {
        switch (kind) {
            case 0:
                return new uw<>(ListEntry.Serializer.INSTANCE);
            default:
                return new uw<>(kff.a);
        }
    }
}

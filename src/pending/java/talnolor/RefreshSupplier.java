package talnolor;

import de.talnolor.cloud.model.RefreshLoginResultData;

/**
 * Picks the result by kind: 0 gives a new uw around kff.a, and any other value gives the
 * RefreshLoginResultData serializer.
 */
public final class RefreshSupplier implements ij5 {
    public final int kind;

    public RefreshSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return new uw<>(kff.a);
            default:
                return RefreshLoginResultData.createSerializer();
        }
    }
}

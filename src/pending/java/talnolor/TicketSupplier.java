/*
 * Picks the result by kind: 0 returns the TicketListData serializer, and any other value wraps the
 * TicketData serializer in a new uw.
 */
package talnolor;

public final class TicketSupplier implements ij5 {
    public final int kind;

    public TicketSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return TicketListData.createSerializer();
            default:
                return new uw<>(TicketData.Serializer.INSTANCE);
        }
    }
}

package talnolor;

import de.rendavia.mticket.model.cart.CartProduct;

import java.util.Objects;

/**
 * What comes after a ticket (a renewal, a next period): the product, and whether it is active,
 * next or pending.
 */
public final class TicketAction {
    private final String type;
    private final CartProduct product;

    public TicketAction(String type, CartProduct product) {
        this.type = type;
        this.product = product;
    }

    public CartProduct getProduct() {
        return product;
    }

    public boolean isActive() {
        return "active".equals(type);
    }

    public boolean isNext() {
        return "next".equals(type);
    }

    public boolean isPending() {
        return "pending".equals(type);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TicketAction && Objects.equals(type, ((TicketAction) o).type)
                && Objects.equals(product, ((TicketAction) o).product);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, product);
    }
}

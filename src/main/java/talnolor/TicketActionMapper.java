/*
 * Maps a synced next-action record to a TicketAction by keeping its type and re-reading its JSON
 * product object, as JSON text, through Gson into a CartProduct.
 */
package talnolor;

import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.model.cart.CartProduct;

import java.util.function.Function;

/**
 * Turns a next action of the sync into the ticket's action, its product into a cart product.
 */
public final class TicketActionMapper implements Function<NextActionDto, TicketAction> {
    @Override
    public TicketAction apply(NextActionDto dto) {
        return new TicketAction(dto.getType(), GsonHolder.getGson().fromJson(dto.getProduct().toString(), CartProduct.class));
    }
}

/*
 * Builds one JSON row per product identifier from the tickets' rebuy actions and ranks the rows by
 * how many actions point to each. The ranked rows are then stored on the IO dispatcher. The method
 * is a hand-written suspend function: a PersonalTopSellerContinuation frame carries a label, which
 * is 0 before the store and 1 when resumed after it.
 */
package talnolor;

import com.google.gson.JsonObject;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.storage.product.PersonalTopSellerColumns;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/**
 * The customer's personal top sellers (the personal_top_seller table that the dashboard shows):
 * the products that the synced tickets offer to buy again, the most bought first.
 */
public final class PersonalTopSellerCalculationHelper {
    private final DatabaseProvider databaseProvider;

    public PersonalTopSellerCalculationHelper(DatabaseProvider databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    /**
     * Counts the tickets per rebuy product (a ticket without one counts for none) and stores the
     * products by that count, ties by the first ticket's order (suspends while it stores them).
     */
    public Object calculatePersonalTopSeller(List<Ticket> tickets, Continuation<? super Unit> completion) {
        PersonalTopSellerContinuation frame;
        // A frame whose label carries the sign bit counts as a resume of this method. Subtracting
        // MIN_VALUE clears that bit; for example, MIN_VALUE + 1 becomes 1. Any other completion
        // gets a new frame that wraps the caller.
        if (completion instanceof PersonalTopSellerContinuation && (((PersonalTopSellerContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (PersonalTopSellerContinuation) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            @SuppressWarnings("unchecked")
            Continuation<Object> caller = (Continuation<Object>) completion;
            frame = new PersonalTopSellerContinuation(this, caller);
        }
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                Map<String, JsonObject> rows = new LinkedHashMap<>();
                for (Ticket ticket : tickets) {
                    for (TicketAction action : ticket.getTicketActions()) {
                        if (action == null || !action.isRebuy() || action.getProduct() == null) {
                            continue;
                        }
                        CartProduct product = action.getProduct();
                        // The identifier's JSON is the grouping key. The LinkedHashMap keeps
                        // first-seen order, which the stable sort later uses to break ties.
                        String identifier = product.getProductIdentifier().toJson();
                        JsonObject row = rows.get(identifier);
                        if (row == null) {
                            row = new JsonObject();
                            row.addProperty("backend_key", BackendManager.getInstance().getKey());
                            row.addProperty("customer_code", ticket.getCustomerCode());
                            // The first ticket that names a product supplies the customer code,
                            // the description and the fallback title for the whole row. Later
                            // tickets only raise the weight.
                            row.addProperty("personal_top_seller_name", product.getName() != null ? product.getName() : ticket.getTitle());
                            row.addProperty("personal_top_seller_product_identifier", identifier);
                            row.addProperty("personal_top_seller_ticket_description", ticket.getDescription());
                            row.addProperty("personal_top_seller_parameters", GsonHolder.getGson().toJson(product));
                            row.addProperty("personal_top_seller_weight", 0);
                            rows.put(identifier, row);
                        }
                        // The weight counts actions, not tickets, so two rebuy actions for the
                        // same product on one ticket add 2.
                        row.addProperty("personal_top_seller_weight", row.get("personal_top_seller_weight").getAsInt() + 1);
                    }
                }
                List<Object> ranked = new ArrayList<>(rows.values());
                // Sorts by weight, highest first. For example, weights A=1, B=3, C=1 in that order
                // become B, A, C, with order values 0, 1, 2.
                ranked.sort((a, b) -> ((JsonObject) b).get("personal_top_seller_weight").getAsInt()
                        - ((JsonObject) a).get("personal_top_seller_weight").getAsInt());
                for (int i = 0; i < ranked.size(); i++) {
                    ((JsonObject) ranked.get(i)).addProperty("personal_top_seller_order", i);
                }
                // The label is set before the call, so a suspended withContext resumes this method
                // in case 1.
                frame.label = 1;
                Object stored = BuildersKt.withContext(Dispatchers.getIO(), (scope, continuation) -> {
                    // An empty ticket list still calls replaceAll, with an empty list.
                    new PersonalTopSellerColumns(databaseProvider).replaceAll(ranked);
                    return Unit.INSTANCE;
                }, frame);
                // If withContext suspends, the marker goes back to the caller. Otherwise the store
                // has finished and the method falls through to return Unit.
                if (stored == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return stored;
                }
                break;
            case 1:
                // On resume, a failure from the store is held in the frame's result and rethrown
                // here.
                ResultKt.throwOnFailure(frame.result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}

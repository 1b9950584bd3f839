/*
 * Holds a follow-up product for a ticket together with a type string, and lets it travel between
 * Android components as a Parcelable. The type is kept as received and compared against fixed
 * strings by the is-methods, so an unknown or null type makes all of them false. The product
 * crosses the parcel as Gson JSON text.
 */
package talnolor;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.model.cart.CartProduct;

import java.util.Objects;

/**
 * What comes after a ticket (a renewal, a next period): the product, and whether it is active,
 * next or pending.
 */
public final class TicketAction implements Parcelable {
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

    public boolean isFavorite() {
        return "favorite".equals(type);
    }

    public boolean isRebuy() {
        return "rebuy".equals(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The type and the product's JSON. */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(type);
        parcel.writeString(GsonHolder.getGson().toJson(product));
    }

    public static final Creator<TicketAction> CREATOR = new Creator<TicketAction>() {
        @Override
        public TicketAction createFromParcel(Parcel parcel) {
            // Reads must follow the write order, the type string first and then the product's
            // JSON; swapping them would feed the type to Gson.
            return new TicketAction(parcel.readString(), GsonHolder.getGson().fromJson(parcel.readString(), CartProduct.class));
        }

        @Override
        public TicketAction[] newArray(int size) {
            return new TicketAction[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Equality and the hash both rest on type and product, so two actions are equal only when
        // CartProduct's own equals finds their products equal.
        return o instanceof TicketAction && Objects.equals(type, ((TicketAction) o).type)
                && Objects.equals(product, ((TicketAction) o).product);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, product);
    }
}

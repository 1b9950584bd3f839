/*
 * Holds one row of the products widget. Most fields are final and set only by the constructor;
 * rowId, data and cartId can change afterwards. objectIdentifier is read in one of two ways
 * depending on the row's type. getId and getIdFor parse it as a number, and getIdentifier parses
 * it as JSON into a ProductIdentifier. Calling the wrong one for the row's type fails.
 */
package de.rendavia.mticket.model.x;

import android.content.Context;

import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.model.product.ProductIdentifier;

/**
 * A row of the products widget as the widgetitem table keeps it: its place in the list, its type
 * (1 top seller, 2 favourite, 3 personal top seller), the object behind it (the favourite's or
 * personal top seller's id, or the top seller's product identifier as JSON), its texts and its cart
 * product as JSON (data).
 */
public class WidgetItem {
    private long rowId;
    private final int position;
    private final int state;
    private final int type;
    private final String objectIdentifier;
    private final String price;
    private final String title;
    private final String subtitle;
    /**
     * Not set by the constructor, so it stays null until setProductJson runs.
     */
    private String data;
    /** Not kept in the table, which has no column for it. */
    private String cartId;

    public WidgetItem(long rowId, int position, int state, int type, String objectIdentifier, String price, String title,
            String subtitle) {
        this.rowId = rowId;
        this.position = position;
        this.state = state;
        this.type = type;
        this.objectIdentifier = objectIdentifier;
        this.price = price;
        this.title = title;
        this.subtitle = subtitle;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public int getPosition() {
        return position;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public String getObjectIdentifier() {
        return objectIdentifier;
    }

    public String getPrice() {
        return price;
    }

    /**
     * The id of the favourite or personal top seller behind the row.
     */
    public long getId() {
        // Long.parseLong throws NumberFormatException for JSON text or null, so this works only on
        // favourite and personal top seller rows. For example, "17" gives 17.
        return Long.parseLong(objectIdentifier);
    }

    /**
     * The id of the personal top seller behind the row.
     */
    public long getIdFor(Context context) {
        // Ignores the context and returns the same value as getId, with the same failure on
        // non-numeric identifiers.
        return getId();
    }

    /**
     * The product of a top-seller row.
     */
    public ProductIdentifier getIdentifier() {
        // Gson returns null for a null identifier. It throws JsonSyntaxException for plain number
        // text such as "17", because that is not a JSON object.
        return GsonHolder.getGson().fromJson(objectIdentifier, ProductIdentifier.class);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return subtitle;
    }

    public String getData() {
        return data;
    }

    /**
     * Stores the cart product JSON in data, which getData returns; the setter and the getter have
     * different names.
     */
    public void setProductJson(String productJson) {
        this.data = productJson;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }
}

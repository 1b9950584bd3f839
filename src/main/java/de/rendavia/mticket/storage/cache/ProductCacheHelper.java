/*
 * Runs two SQL statements on the shared database. The first removes personal top sellers whose
 * product identifier is no longer in product. The second copies name and description from product
 * into every remaining top seller. The delete comes first so each updated row has a matching
 * product; otherwise the subqueries would yield NULL. The statements run without a transaction.
 */
package de.rendavia.mticket.storage.cache;

import android.content.Context;

import de.rendavia.mticket.database.DatabaseProvider;

/**
 * Keeps the personal top sellers in step with the products: names and descriptions from the
 * current products, and no top seller whose product is gone.
 */
public final class ProductCacheHelper {
    private ProductCacheHelper() {
    }

    public static void update(Context context) {
        DatabaseProvider db = DatabaseProvider.getInstance(context);
        db.getWritableDatabase().execSQL("DELETE FROM personal_top_seller WHERE personal_top_seller_product_identifier"
                + " NOT IN (SELECT product_identifier FROM product)");
        db.getWritableDatabase().execSQL("UPDATE personal_top_seller SET"
                + " personal_top_seller_name = (SELECT ticket_name FROM product WHERE product_identifier = personal_top_seller_product_identifier),"
                + " personal_top_seller_ticket_description = (SELECT ticket_description FROM product"
                + " WHERE product_identifier = personal_top_seller_product_identifier)");
    }
}

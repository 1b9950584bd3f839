/*
 * Keeps the favorite table, whose rows carry the backend key they belong to. getAll returns only
 * the active backend's favourites, ordered by favorite_order and decoded into Favorite with Gson.
 * cleanUp drops favourites whose product identifier is gone from product, for every backend at
 * once.
 */
package de.rendavia.mticket.storage.product;

import com.google.gson.JsonObject;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.database.TableStore;
import de.rendavia.mticket.model.product.Favorite;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The favorite table of the shop database (DatabaseProvider): its columns, named as the constants in
 * lower case.
 */
public class FavoriteColumns extends TableStore<Object> {
    /**
     * The key column is FAVORITE_ID's name, favorite_id.
     */
    public static final String idColumn = Column.FAVORITE_ID.columnName;

    public FavoriteColumns(DatabaseProvider databaseProvider) {
        super(databaseProvider, "favorite", Column.values());
    }

    /**
     * Removes the favourites whose product is gone from the catalogue.
     */
    public void cleanUp() {
        // No backend filter, so favourites of every backend are checked against product.
        databaseProvider.getWritableDatabase().delete(table,
                Column.FAVORITE_PRODUCT_IDENTIFIER.columnName + " NOT IN (SELECT product_identifier FROM product)", null);
    }

    /**
     * The active backend's favourites, in their order.
     */
    public List<Favorite> getAll() {
        List<Favorite> favorites = new ArrayList<>();
        // The key of the backend BackendManager currently holds; favourites of other backends are
        // left out.
        for (JsonObject row : query(Column.BACKEND_KEY.columnName + " = ?", new String[] {BackendManager.getInstance().getKey()},
                Column.FAVORITE_ORDER.columnName)) {
            favorites.add(GsonHolder.getGson().fromJson(row, Favorite.class));
        }
        return favorites;
    }

    public enum Column {
        FAVORITE_ID, BACKEND_KEY, FAVORITE_ORDER, FAVORITE_NAME, FAVORITE_PRODUCT_IDENTIFIER,
        FAVORITE_PRODUCT_ID_OLD, PRODUCT_REF, PRODUCT_PATH, FAVORITE_FIELD_VALUES,
        FAVORITE_FIELD_SUMMARY, NEXT_ACTION_TYPE, NEXT_ACTION;

        public final String columnName = name().toLowerCase(Locale.ROOT);
    }
}

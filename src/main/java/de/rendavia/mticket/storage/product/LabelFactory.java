/*
 * Implements ProductDao on the product table via TableStore. Every query goes through products,
 * which orders rows by sort_order and decodes each into BaseProductEntity with Gson. The Flow
 * methods emit one snapshot queried at call time and do not re-emit when the table changes.
 * createProduct and createLabel build a Product carrying only the identifier, name and
 * description.
 */
package de.rendavia.mticket.storage.product;

import android.content.Context;

import com.google.gson.JsonObject;

import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.database.TableStore;
import de.rendavia.mticket.model.product.BaseProductEntity;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.model.product.ProductIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import talnolor.ProductDao;

/**
 * The product table of the shop database (DatabaseProvider): its columns, named as the constants in
 * lower case; the catalogue's stored products (ProductDao).
 */
public class LabelFactory extends TableStore<JsonObject> implements ProductDao {
    public LabelFactory(DatabaseProvider databaseProvider) {
        super(databaseProvider, "product", Column.values(), "product_identifier");
    }

    private List<BaseProductEntity> products(String selection, String[] selectionArgs) {
        List<BaseProductEntity> products = new ArrayList<>();
        for (JsonObject row : query(selection, selectionArgs, Column.SORT_ORDER.columnName)) {
            products.add(GsonHolder.getGson().fromJson(row, BaseProductEntity.class));
        }
        return products;
    }

    @Override
    public Flow<List<BaseProductEntity>> observeByIdentifiers(List<String> identifiers) {
        // Queries at once; the flow only replays this one list.
        return FlowKt.flowOf(findByIdentifiers(identifiers));
    }

    @Override
    public List<BaseProductEntity> findForSearch(String searchString, long time) {
        String now = String.valueOf(time);
        // The term is wrapped in %, so it may occur anywhere in the name, and any % or _ inside it
        // acts as a wildcard. A null sale date leaves that side open, and both bounds are
        // inclusive.
        return products(Column.TICKET_NAME.columnName + " LIKE ? AND (" + Column.SALE_DATE_FROM.columnName + " IS NULL OR "
                + Column.SALE_DATE_FROM.columnName + " <= ?) AND (" + Column.SALE_DATE_TO.columnName + " IS NULL OR "
                + Column.SALE_DATE_TO.columnName + " >= ?)", new String[] {"%" + searchString + "%", now, now});
    }

    @Override
    public Flow<List<BaseProductEntity>> observeAll() {
        return FlowKt.flowOf(products(null, null));
    }

    @Override
    public List<BaseProductEntity> findByIdentifiers(List<String> identifiers) {
        // Three ids give "?,?,?"; an empty list gives IN (), which SQLite treats as matching
        // nothing.
        String places = String.join(",", Collections.nCopies(identifiers.size(), "?"));
        return products("product_identifier IN (" + places + ")", identifiers.toArray(new String[0]));
    }

    @Override
    public BaseProductEntity findByIdentifier(String identifier) {
        List<BaseProductEntity> products = products("product_identifier = ?", new String[] {identifier});
        // With several matches, the first by sort_order is returned.
        return products.isEmpty() ? null : products.get(0);
    }

    /**
     * The stored product of the identifier, null when the catalogue has none.
     */
    public Product createProduct(ProductIdentifier identifier) {
        // Looked up by the identifier's JSON text, so the stored product_identifier must hold the
        // same text.
        BaseProductEntity entity = findByIdentifier(identifier.toJson());
        if (entity == null) {
            return null;
        }
        // Only identifier, name and description are set; every other field keeps its default.
        Product product = new Product();
        product.setProductIdentifier(identifier);
        product.setTicketName(entity.getTicketName());
        product.setTicketDescription(entity.getTicketDescription());
        return product;
    }

    /**
     * The stored product of the identifier, which labels it (Product.getLabel).
     */
    public static Product createLabel(Context context, ProductIdentifier identifier) {
        // A new store is built on each call.
        return new LabelFactory(DatabaseProvider.getInstance(context)).createProduct(identifier);
    }

    public enum Column {
        TICKET_NAME, TICKET_MATCHING_NAME, TICKET_DESCRIPTION, TICKET_DESCRIPTION_HTML, VU_NAME,
        VU_ROLE, SORT_ORDER, VISIBLE, SALE_DATE_FROM, SALE_DATE_TO, ANONYMOUS, IS_UNSALEABLE,
        INSTANTLY_VALIDITY_HINT, DIVERGENT_PRICE_HINT, PURCHASABLE_VIA_TIMETABLE,
        VISIBLE_IN_PRODUCTLIST, PURCHASE_ONLY_WITH_PRODUCT_VOUCHER, EXTERNAL_ID,
        PROCESS_CHANGE_RELATION, STORABLE_AS_FAVORITE, NEEDS_AUTHENTICATION, SEMESTER_TYPE,
        TOP_SELLER, TOP_SELLER_SORT_ORDER, TOP_SELLER_CATEGORY_NAME, STARTING_PRICE, CURRENCY,
        BLOCKS, NEEDS_CONTINGENTATION_REQUEST, NEXT_ACTION, MASTER_TYPE;

        public final String columnName = name().toLowerCase(Locale.ROOT);
    }
}

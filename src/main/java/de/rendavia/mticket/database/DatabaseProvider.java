/*
 * Owns the app's single SQLite database. It defines each table's schema as a CREATE TABLE
 * statement, builds all of them on a fresh install, and migrates an older file step by step when
 * its stored version is lower than DATABASE_VERSION. Callers get the shared helper through
 * getInstance, which also stores the application context that the static upgrade helpers use to
 * clear sync markers in shared preferences. SQLiteOpenHelper runs onConfigure first, then
 * onCreate, onUpgrade or onDowngrade, then onOpen. onUpgrade enters a fall-through switch at the
 * stored version, and an unknown start version or any SQLException drops every table and rebuilds
 * the current schema.
 */
package de.rendavia.mticket.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.storage.LogMessageColumns;
import de.rendavia.mticket.storage.manifest.ManifestDateColumns;
import de.rendavia.mticket.storage.manifest.HtaccessStorageColumns;
import de.rendavia.mticket.storage.manifest.MessageColumns;
import de.rendavia.mticket.storage.manifest.MessageHistoryColumns;
import de.rendavia.mticket.storage.manifest.SemesterColumns;
import de.rendavia.mticket.storage.product.FavoriteColumns;
import de.rendavia.mticket.storage.product.LabelFactory;
import de.rendavia.mticket.storage.product.PersonalTopSellerColumns;
import de.rendavia.mticket.storage.product.ProductPresetColumns;
import de.rendavia.mticket.storage.ticket.TicketColumns;
import de.rendavia.mticket.storage.ticket.TicketMetaColumns;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PrefsUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Synchronizes the open methods and makes close do nothing, so every caller shares one connection
 * through the singleton.
 */
public class DatabaseProvider  extends SQLiteOpenHelper
{
	/**
	 * Shared helper created lazily by getInstance. Code that calls the public constructor directly
	 * gets a separate helper on the same file.
	 */
	public static DatabaseProvider sInstance;
	/**
	 * Application context held in a weak reference. addProductIdentifier and several upgrade steps
	 * read it to remove shared preference keys, so getInstance has to have stored it before an
	 * upgrade runs.
	 */
	public static WeakReference<Context> sContext;
	/**
	 * Set to true whenever onUpgrade or onDowngrade runs. Nothing in this class sets it back to
	 * false, so after a migration hasDatabaseStructureChanged reports true for the rest of the
	 * process.
	 */
	public static boolean sDatabaseChanged;

	public final static int ID_NONE = -1;

	/**
	 * Raising this makes the next open call onUpgrade with the stored version, so the new step
	 * needs its own case there. For example, bumping to 48 without adding a case 47 sends every
	 * version-47 file to default, which runs dropAllTables and onCreate.
	 */
	public static final int DATABASE_VERSION = 47;
	public static final String DATABASE_NAME = "mTicket.db";

	public static final String TAG = "DatabaseProvider";

	public static final String TABLE_NAME_FIELD = "layout_field";
	public static final String TABLE_NAME_BLOCK = "layout_block";

	/**
	 * No cursor factory is passed, so the default one is used. SQLiteOpenHelper creates or
	 * upgrades mTicket.db only on the first getReadableDatabase or getWritableDatabase call, not
	 * here.
	 */
	public DatabaseProvider(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so two threads calling at the same time cannot create two helpers. Only the
	 * first call's context matters: its application context is stored and outlives any activity
	 * passed in, and later calls ignore their argument.
	 */
	public static synchronized DatabaseProvider getInstance(Context context)
	{
		if (sInstance == null)
		{
			sContext = new WeakReference<>(context.getApplicationContext());
			sInstance = new DatabaseProvider(sContext.get());
		}
		return sInstance;
	}

	/**
	 * Clears and recreates the product, widget item, personal top seller and credit tables.
	 */
	public static void addProductIdentifier(SQLiteDatabase db)
	{
		// Removing the last manifest sync time and the product hash makes the next manifest sync
		// run without either stored value, so the four tables emptied below are refilled from a
		// full load.
		PrefsUtil.remove(sContext.get(), MobileShopPrefKey.LAST_MANIFEST_SYNC);
		PrefsUtil.remove(sContext.get(), MobileShopPrefKey.PRODUCT_HASH);

		// The four tables are emptied, dropped and created again by the create methods below, so
		// their columns match the current definitions whatever upgrade steps ran earlier.
		db.delete("product", null, null);
		db.delete("widgetitem", null, null);
		db.delete("personal_top_seller", null, null);
		db.delete("credit", null, null);

		// DROP TABLE has no IF EXISTS here. If any of the four tables is missing, the statement
		// throws SQLException, and onUpgrade catches it by rebuilding the whole database.
		db.execSQL("DROP TABLE product");
		db.execSQL("DROP TABLE widgetitem");
		db.execSQL("DROP TABLE personal_top_seller");
		db.execSQL("DROP TABLE credit");

		// The recreated product table takes today's definition, including the TEXT
		// product_identifier primary key and every column added by earlier upgrade steps.
		createTableProduct(db);
		createTableAppWidgetItem(db);
		createTablePersonalTopSeller(db);
		createTableCredit(db);
	}

	/**
	 * The id column is declared INTEGER PRIMARY KEY, so it aliases SQLite's rowid and inserts
	 * without an id get the next free value. The error count and retry date are stored as
	 * integers.
	 */
	public static void createTableLogMessages(SQLiteDatabase db)
	{
		StringBuilder query = new StringBuilder();
		query.append("CREATE TABLE log_messages( ");
		query.append(LogMessageColumns.idColumn + " INTEGER PRIMARY KEY, ");
		query.append(LogMessageColumns.Column.BACKEND_KEY.columnName + " TEXT, ");
		query.append(LogMessageColumns.Column.MESSAGE_CODE.columnName + " TEXT, ");
		query.append(LogMessageColumns.Column.MESSAGE.columnName + " TEXT, ");
		query.append(LogMessageColumns.Column.DATE.columnName + " TEXT, ");
		query.append(LogMessageColumns.Column.PARAMS.columnName + " TEXT, ");
		query.append(LogMessageColumns.Column.ERRORCOUNT.columnName + " INTEGER, ");
		query.append(LogMessageColumns.Column.RETRYDATE.columnName + " INTEGER ");

		query.append(");");

		db.execSQL(query.toString());
	}

	/**
	 * A single TEXT column holds the holiday data, and holidays_id is the rowid alias.
	 */
	public static void createTableHoliday(SQLiteDatabase db)
	{
		StringBuilder query = new StringBuilder();
		query.append("CREATE TABLE holidays( ");
		query.append("holidays_id INTEGER PRIMARY KEY, ");
		query.append(ManifestDateColumns.Column.HOLIDAYS.columnName + " TEXT");

		query.append(");");

		db.execSQL(query.toString());
	}

	/**
	 * Stores protocol, host, port and realm together with a username and password as text. No
	 * UNIQUE constraint is declared, so the code that writes rows has to avoid duplicates itself.
	 */
	public static void createTableHtaccessStorage(SQLiteDatabase db)
	{
		StringBuilder query = new StringBuilder();
		query.append("CREATE TABLE htaccess_storage( ");
		query.append(HtaccessStorageColumns.idColumn + " INTEGER PRIMARY KEY, ");
		query.append(HtaccessStorageColumns.Column.PROTOCOL.columnName + " TEXT, ");
		query.append(HtaccessStorageColumns.Column.PORT.columnName + " INTEGER, ");
		query.append(HtaccessStorageColumns.Column.HOST.columnName + " TEXT, ");
		query.append(HtaccessStorageColumns.Column.REALM.columnName + " TEXT, ");
		query.append(HtaccessStorageColumns.Column.USERNAME.columnName + " TEXT, ");
		query.append(HtaccessStorageColumns.Column.PASSWORD.columnName + " TEXT ");
		query.append(");");

		db.execSQL(query.toString());
	}

	/**
	 * No primary key is declared. The UNIQUE pair (backend, identifier) acts as the key, so a
	 * second plain insert for the same pair fails unless it uses a conflict strategy such as
	 * replace.
	 */
	public static void createTableResource(SQLiteDatabase db)
	{
		StringBuilder query = new StringBuilder();

		query.append("CREATE TABLE resource (");
		query.append("backend TEXT, ");
		query.append("identifier TEXT, ");
		query.append("hash TEXT, ");
		query.append("mimetype TEXT, ");
		query.append("size INTEGER, ");
		query.append("url TEXT, ");
		query.append("UNIQUE (backend, identifier)");
		query.append(")");

		db.execSQL(query.toString());
	}

	/**
	 * id is a TEXT primary key, so it does not alias rowid. Files upgraded from version 31 or
	 * earlier get the trailing backend column through upgradeTableLocationAddBackendColumn instead
	 * of from this statement.
	 */
	public static void createTableLocation(SQLiteDatabase db)
	{
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE location ");
		sql.append("(");
		sql.append("id TEXT PRIMARY KEY, ");
		sql.append("type INTEGER, ");
		sql.append("name TEXT, ");
		sql.append("region TEXT, ");
		sql.append("complete_name TEXT, ");
		sql.append("lat REAL, ");
		sql.append("lon REAL, ");
		sql.append("time INTEGER, ");
		sql.append("backend TEXT");
		sql.append(");");

		db.execSQL(sql.toString());
	}

	/**
	 * Because backend is the primary key, each backend has at most one hash row.
	 */
	public static void createTableResourceHash(SQLiteDatabase db)
	{
		StringBuilder query = new StringBuilder();

		query.append("CREATE TABLE resource_hash (");
		query.append("backend TEXT PRIMARY KEY, ");
		query.append("hash TEXT");
		query.append(")");

		db.execSQL(query.toString());
	}

	/**
	 * Each row holds a time, two integer codes, a method name, and text for args, result and
	 * exception. _ID is the rowid alias.
	 */
	public static void createTableInvocation(SQLiteDatabase database)
	{
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE invocation");
		sql.append(" (");
		sql.append("_ID INTEGER PRIMARY KEY, ");
		sql.append("time INTEGER, ");
		sql.append("type INTEGER, ");
		sql.append("kind INTEGER, ");
		sql.append("method TEXT, ");
		sql.append("args TEXT, ");
		sql.append("result TEXT, ");
		sql.append("exception TEXT");
		sql.append(")");

		database.execSQL(sql.toString());
	}

	/**
	 * AUTOINCREMENT makes SQLite record the highest id used in sqlite_sequence, so ids are not
	 * reused after deletes. That bookkeeping table is why getTableNames filters sqlite_sequence
	 * out.
	 */
	public static void createTableTicketUser(SQLiteDatabase database)
	{
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ticketuser");
		sql.append(" (");
		sql.append("_ID INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sql.append("backend_key TEXT, ");
		sql.append("first_name TEXT, ");
		sql.append("last_name TEXT, ");
		sql.append("birthday INTEGER, ");
		sql.append("icon BLOB, ");
		sql.append("data TEXT");
		sql.append(")");

		database.execSQL(sql.toString());
	}

	/**
	 * Holds one row per product identifier, because the identifier is the primary key. Writing a
	 * second preset for the same identifier conflicts unless the caller replaces the row.
	 */
	public static void createTableProductPresets(SQLiteDatabase db)
	{
		String query = "CREATE TABLE product_presets ("
			+ ProductPresetColumns.Column.IDENTIFIER.columnName + " TEXT PRIMARY KEY, "
			+ ProductPresetColumns.Column.CART_PRODUCT.columnName + " TEXT"
			+ ")";

		db.execSQL(query);
	}

	/**
	 * One of the four tables that addProductIdentifier empties, drops and recreates during the
	 * version-39 step.
	 */
	public static void createTableCredit(SQLiteDatabase db)
	{
		StringBuilder query = new StringBuilder();

		query.append("CREATE TABLE credit (");
		query.append("_ID INTEGER PRIMARY KEY, ");
		query.append("backend TEXT, ");
		query.append("product_identifier TEXT, ");
		query.append("name TEXT, ");
		query.append("credit_text TEXT, ");
		query.append("desc TEXT");
		query.append(")");

		db.execSQL(query.toString());
	}

	/**
	 * Every column except _ID is declared without a type, which SQLite accepts: each value keeps
	 * the storage class it was written with. _ID is declared int rather than INTEGER, so it is an
	 * ordinary primary key and not a rowid alias. The UNIQUE pair lets each server id appear once
	 * per backend.
	 */
	public static void createTableTConnectServers(SQLiteDatabase db)
	{
		String query = "CREATE TABLE tconnect_server ("
			+ "_ID int PRIMARY KEY, "
			+ "backend, "
			+ "server_id, "
			+ "label, "
			+ "auth_uri, "
			+ "done_uri, "
			+ "request_code_param, "
			+ "request_error_param, "
			+ "request_error_desc_param, "
			+ "logo_ident, "
			+ "UNIQUE (backend, server_id)"
			+ ")";
		db.execSQL(query);
	}

	/**
	 * widget_id has no declared type, so it is a plain primary key rather than a rowid alias.
	 * There is one row per widget id, with untyped width, height and type.
	 */
	public static void createTableWidget(SQLiteDatabase db)
	{
		StringBuilder query = new StringBuilder();

		query.append("CREATE TABLE appwidget (");
		query.append("widget_id PRIMARY KEY, ");
		query.append("width, ");
		query.append("height, ");
		query.append("type");
		query.append(")");

		db.execSQL(query.toString());
	}

	/**
	 * Only _ID is typed; the other columns take whatever values are written. addProductIdentifier
	 * drops and recreates this table, so its rows do not survive the version-39 step.
	 */
	public static void createTableAppWidgetItem(SQLiteDatabase db)
	{
		StringBuilder query = new StringBuilder();

		query.append("CREATE TABLE widgetitem (");
		query.append("_ID INTEGER PRIMARY KEY, ");
		query.append("position, ");
		query.append("type, ");
		query.append("state, ");
		query.append("title, ");
		query.append("subtitle, ");
		query.append("object_identifier, ");
		query.append("price, ");
		query.append("locname, ");
		query.append("data");
		query.append(")");

		db.execSQL(query.toString());
	}

	/**
	 * FAVORITE_PRODUCT_IDENTIFIER is NOT NULL, so every row must carry a product identifier.
	 * updateProductIdentifierInFavorites calls this method to build the new table before copying
	 * the old rows into it. For older files, updateTableFavoriteAddNextAction adds the two
	 * next-action columns at the end.
	 */
	public static void createTableFavorite(SQLiteDatabase db)
	{
		StringBuilder query = new StringBuilder();

		query.append("CREATE TABLE favorite( ");
		query.append(FavoriteColumns.idColumn).append(" INTEGER PRIMARY KEY, ");
		query.append(FavoriteColumns.Column.BACKEND_KEY.columnName).append(" TEXT, ");
		query.append(FavoriteColumns.Column.FAVORITE_ORDER.columnName).append(" INTEGER, ");
		query.append(FavoriteColumns.Column.FAVORITE_NAME.columnName).append(" TEXT, ");
		query.append(FavoriteColumns.Column.FAVORITE_PRODUCT_IDENTIFIER.columnName).append(" TEXT NOT NULL, ");
		query.append(FavoriteColumns.Column.PRODUCT_REF.columnName).append(" TEXT, ");
		query.append(FavoriteColumns.Column.PRODUCT_PATH.columnName).append(" TEXT, ");
		query.append(FavoriteColumns.Column.FAVORITE_FIELD_VALUES.columnName).append(" TEXT, ");
		query.append(FavoriteColumns.Column.FAVORITE_FIELD_SUMMARY.columnName).append(" TEXT, ");
		query.append(FavoriteColumns.Column.NEXT_ACTION_TYPE.columnName).append(" TEXT, ");
		query.append(FavoriteColumns.Column.NEXT_ACTION.columnName).append(" TEXT ");
		query.append(");");

		db.execSQL(query.toString());
	}

	/**
	 * TICKET_ID is the text primary key. Metadata, template, their signatures, the certificate and
	 * the aztec content are all kept as text columns.
	 */
	public static void createTableTicket(SQLiteDatabase db)
	{
		StringBuilder query = new StringBuilder();

		query.append("CREATE TABLE ticket( ");
		query.append(TicketColumns.Column.TICKET_ID.columnName + " TEXT PRIMARY KEY, ");
		query.append(TicketColumns.Column.PURCHASE_ID.columnName + " TEXT NOT NULL, ");
		query.append(TicketColumns.Column.BACKEND_KEY.columnName + " TEXT NOT NULL, ");
		query.append(TicketColumns.Column.META.columnName + " TEXT, ");
		query.append(TicketColumns.Column.META_SIGNATURE.columnName + " TEXT, ");
		query.append(TicketColumns.Column.TEMPLATE.columnName + " TEXT, ");
		query.append(TicketColumns.Column.TEMPLATE_SIGNATURE.columnName + " TEXT, ");
		query.append(TicketColumns.Column.CERTIFICATE.columnName + " TEXT, ");
		query.append(TicketColumns.Column.AZTEC_CONTENT.columnName + " TEXT, ");

		// This UNIQUE pair is the parent key for ticket_meta's foreign key. SQLite requires a
		// referenced column set to be a primary key or unique, so without this line changes to
		// ticket_meta would fail with a foreign key mismatch.
		query.append("UNIQUE (" + TicketColumns.Column.PURCHASE_ID.columnName + ", " + TicketColumns.Column.BACKEND_KEY.columnName + ")");

		query.append(");");

		db.execSQL(query.toString());
	}

	/**
	 * Column names come from LabelFactory.Column, and product_identifier is the text primary key,
	 * so there is one row per identifier. Adding a column here affects only fresh installs and
	 * tables rebuilt by addProductIdentifier; existing files also need an ALTER step in onUpgrade.
	 */
	public static void createTableProduct(SQLiteDatabase db)
	{
		StringBuilder query = new StringBuilder();
		query.append("CREATE TABLE product( ");

		query.append("product_identifier TEXT PRIMARY KEY, ");

		query.append(LabelFactory.Column.TICKET_NAME.columnName).append(" TEXT, ");
		query.append(LabelFactory.Column.TICKET_MATCHING_NAME.columnName).append(" TEXT, ");
		query.append(LabelFactory.Column.TICKET_DESCRIPTION.columnName).append(" TEXT, ");
		query.append(LabelFactory.Column.TICKET_DESCRIPTION_HTML.columnName).append(" TEXT, ");
		query.append(LabelFactory.Column.VU_NAME.columnName).append(" TEXT, ");
		query.append(LabelFactory.Column.VU_ROLE.columnName).append(" TEXT, ");
		query.append(LabelFactory.Column.SORT_ORDER.columnName).append(" INTEGER, ");
		query.append(LabelFactory.Column.VISIBLE.columnName).append(" INTEGER, ");
		query.append(LabelFactory.Column.SALE_DATE_FROM.columnName).append(" INTEGER, ");
		query.append(LabelFactory.Column.SALE_DATE_TO.columnName).append(" INTEGER, ");
		query.append(LabelFactory.Column.ANONYMOUS.columnName).append(" INTEGER, ");
		query.append(LabelFactory.Column.IS_UNSALEABLE.columnName).append(" INTEGER, ");
		query.append(LabelFactory.Column.INSTANTLY_VALIDITY_HINT.columnName).append(" TEXT, ");
		query.append(LabelFactory.Column.DIVERGENT_PRICE_HINT.columnName).append(" TEXT, ");
		query.append(LabelFactory.Column.PURCHASABLE_VIA_TIMETABLE.columnName).append(" INTEGER, ");
		query.append(LabelFactory.Column.VISIBLE_IN_PRODUCTLIST.columnName).append(" INTEGER, ");
		query.append(LabelFactory.Column.PURCHASE_ONLY_WITH_PRODUCT_VOUCHER.columnName).append(" INTEGER, ");
		query.append(LabelFactory.Column.EXTERNAL_ID.columnName).append(" TEXT, ");
		query.append(LabelFactory.Column.PROCESS_CHANGE_RELATION.columnName).append(" TEXT, ");
		query.append(LabelFactory.Column.STORABLE_AS_FAVORITE.columnName).append(" INTEGER, ");
		query.append(LabelFactory.Column.NEEDS_AUTHENTICATION.columnName).append(" INTEGER, ");
		query.append(LabelFactory.Column.SEMESTER_TYPE.columnName).append(" INTEGER, ");
		query.append(LabelFactory.Column.TOP_SELLER.columnName).append(" INTEGER, ");
		query.append(LabelFactory.Column.TOP_SELLER_SORT_ORDER.columnName).append(" INTEGER, ");
		query.append(LabelFactory.Column.TOP_SELLER_CATEGORY_NAME.columnName).append(" TEXT, ");
		query.append(LabelFactory.Column.STARTING_PRICE.columnName).append(" TEXT,");
		query.append(LabelFactory.Column.CURRENCY.columnName).append(" TEXT, ");
		query.append(LabelFactory.Column.BLOCKS.columnName).append(" TEXT, ");
		query.append(LabelFactory.Column.NEEDS_CONTINGENTATION_REQUEST.columnName).append(" INTEGER, ");
		query.append(LabelFactory.Column.NEXT_ACTION.columnName).append(" TEXT, ");
		query.append(LabelFactory.Column.MASTER_TYPE.columnName).append(" TEXT");

		query.append(");");

		db.execSQL(query.toString());
	}

	/**
	 * The product identifier column is NOT NULL, the order is an integer, and the weight and
	 * parameter hash are stored as text.
	 */
	public static void createTablePersonalTopSeller(SQLiteDatabase db)
	{
		StringBuilder query = new StringBuilder();

		query.append("CREATE TABLE personal_top_seller( ");
		query.append(PersonalTopSellerColumns.idColumn).append(" INTEGER PRIMARY KEY, ");
		query.append(PersonalTopSellerColumns.Column.BACKEND_KEY.columnName).append(" TEXT, ");
		query.append(PersonalTopSellerColumns.Column.CUSTOMER_CODE.columnName).append(" TEXT, ");
		query.append(PersonalTopSellerColumns.Column.PERSONAL_TOP_SELLER_ORDER.columnName).append(" INTEGER, ");
		query.append(PersonalTopSellerColumns.Column.PERSONAL_TOP_SELLER_NAME.columnName).append(" TEXT, ");
		query.append(PersonalTopSellerColumns.Column.PERSONAL_TOP_SELLER_PRODUCT_IDENTIFIER.columnName).append(" TEXT NOT NULL, ");
		query.append(PersonalTopSellerColumns.Column.PERSONAL_TOP_SELLER_TICKET_DESCRIPTION.columnName).append(" TEXT, ");
		query.append(PersonalTopSellerColumns.Column.PERSONAL_TOP_SELLER_PARAMETERS.columnName).append(" TEXT, ");
		query.append(PersonalTopSellerColumns.Column.PERSONAL_TOP_SELLER_PARAMETERS_HASH.columnName).append(" TEXT, ");
		query.append(PersonalTopSellerColumns.Column.PERSONAL_TOP_SELLER_WEIGHT.columnName).append(" TEXT ");
		query.append(");");

		db.execSQL(query.toString());
	}

	/**
	 * Each meta row is tied to a ticket through the pair (purchase id, backend key). While foreign
	 * keys are enabled, changing that pair on a ticket updates its meta rows, deleting a ticket
	 * deletes them, and inserting a meta row whose pair matches no ticket fails.
	 */
	public static void createTableTicketMeta(SQLiteDatabase db)
	{
		StringBuilder query = new StringBuilder();

		query.append("CREATE TABLE ticket_meta( ");
		query.append(TicketMetaColumns.TicketColumn.META_ID.columnName + " TEXT PRIMARY KEY,");
		query.append(TicketMetaColumns.TicketColumn.PURCHASE_ID.columnName + " TEXT NOT NULL, ");
		query.append(TicketMetaColumns.TicketColumn.BACKEND_KEY.columnName + " TEXT NOT NULL, ");
		query.append(TicketMetaColumns.TicketColumn.TITLE.columnName + " TEXT, ");
		query.append(TicketMetaColumns.TicketColumn.DESCRIPTION.columnName + " TEXT, ");
		query.append(TicketMetaColumns.TicketColumn.ANONYMOUS.columnName + " INTEGER, ");
		query.append(TicketMetaColumns.TicketColumn.CUSTOMER_CODE.columnName + " TEXT, ");
		query.append(TicketMetaColumns.TicketColumn.VU_NAME.columnName + " TEXT, ");
		query.append(TicketMetaColumns.TicketColumn.VU_ROLE.columnName + " TEXT, ");
		query.append(TicketMetaColumns.TicketColumn.VALIDITY_BEGIN.columnName + " INTEGER, ");
		query.append(TicketMetaColumns.TicketColumn.VALIDITY_END.columnName + " INTEGER, ");
		query.append(TicketMetaColumns.TicketColumn.DISPLAY_VALID_END.columnName + " INTEGER, ");
		query.append(TicketMetaColumns.TicketColumn.DISPLAY_TICKET_TEMPLATE_END.columnName + " INTEGER, ");
		query.append(TicketMetaColumns.TicketColumn.VALID_DATETIME_STRING.columnName + " TEXT, ");
		query.append(TicketMetaColumns.TicketColumn.HAS_TEMPLATE.columnName + " INTEGER, ");
		query.append(TicketMetaColumns.TicketColumn.PURCHASE_DATETIME.columnName + " INTEGER,");
		query.append(TicketMetaColumns.TicketColumn.DISTRIBUTION_METHOD.columnName + " TEXT, ");
		query.append(TicketMetaColumns.TicketColumn.PARAMETERS.columnName + " TEXT, ");
		query.append(TicketMetaColumns.TicketColumn.NEXT_ACTIONS.columnName + " TEXT, ");
		query.append(TicketMetaColumns.TicketColumn.MASTER_TYPE.columnName + " TEXT, ");
		query.append(TicketMetaColumns.TicketColumn.PRICE.columnName + " TEXT, ");
		query.append(TicketMetaColumns.TicketColumn.VAT.columnName + " TEXT, ");
		query.append(TicketMetaColumns.TicketColumn.CURRENCY.columnName + " TEXT,");
		query.append(TicketMetaColumns.TicketColumn.DEVICE_IDENTIFIER.columnName + " TEXT, ");
		query.append("FOREIGN KEY (" + TicketMetaColumns.TicketColumn.PURCHASE_ID.columnName + ", " + TicketMetaColumns.TicketColumn.BACKEND_KEY.columnName + ") REFERENCES ");
		query.append("ticket(" + TicketColumns.Column.PURCHASE_ID.columnName + ", " + TicketColumns.Column.BACKEND_KEY.columnName + ") ON UPDATE CASCADE ON DELETE CASCADE");
		query.append(");");

		db.execSQL(query.toString());
	}

	/**
	 * semester_id is the rowid alias. The semester type and the begin and end values are integers,
	 * and the name is a VARCHAR, which SQLite stores as text.
	 */
	public static void createTableSemester(SQLiteDatabase db)
	{
		StringBuilder query = new StringBuilder();

		query.append("CREATE TABLE semester( ");
		query.append("semester_id INTEGER PRIMARY KEY, ");
		query.append(SemesterColumns.Column.SEMESTER_TYPE.columnName).append(" INTEGER, ");
		query.append(SemesterColumns.Column.NAME.columnName).append(" VARCHAR(255), ");
		query.append(SemesterColumns.Column.BEGIN.columnName).append(" INTEGER, ");
		query.append(SemesterColumns.Column.END.columnName).append(" INTEGER");
		query.append(");");

		db.execSQL(query.toString());
	}

	public static void createTableMessage(SQLiteDatabase db)
	{
		StringBuilder query = new StringBuilder();

		query.append("CREATE TABLE message (");
		query.append(MessageColumns.Column.ID.columnName).append(" TEXT PRIMARY KEY, ");
		// The FROM and TO column names are wrapped in double quotes, so SQLite reads them as
		// identifiers even if they are SQL keywords.
		query.append("\"").append(MessageColumns.Column.FROM.columnName).append("\" INTEGER, ");
		query.append("\"").append(MessageColumns.Column.TO.columnName).append("\" INTEGER, ");
		query.append(MessageColumns.Column.TYPE.columnName).append(" TEXT, ");
		query.append(MessageColumns.Column.INTERVAL.columnName).append(" TEXT, ");
		query.append(MessageColumns.Column.TITLE.columnName).append(" TEXT, ");
		query.append(MessageColumns.Column.CONTENT.columnName).append(" TEXT, ");
		query.append(MessageColumns.Column.ACTIONS.columnName).append(" TEXT");
		query.append(");");
		db.execSQL(query.toString());
	}

	/**
	 * Keyed by the message id text. It keeps the last shown and last cancel dates as integers, the
	 * matching session ids as text, and an integer flag.
	 */
	public static void createTableMessageHistory(SQLiteDatabase db)
	{
		StringBuilder query = new StringBuilder();
		query.append("CREATE TABLE message_history (");
		query.append(MessageHistoryColumns.Column.ID.columnName).append(" TEXT PRIMARY KEY, ");
		query.append(MessageHistoryColumns.Column.LAST_SHOWN_DATE.columnName).append(" INTEGER, ");
		query.append(MessageHistoryColumns.Column.LAST_SHOWN_SESSION_ID.columnName).append(" TEXT, ");
		query.append(MessageHistoryColumns.Column.LAST_CANCEL_DATE.columnName).append(" INTEGER, ");
		query.append(MessageHistoryColumns.Column.LAST_CANCEL_SESSION_ID.columnName).append(" TEXT, ");
		query.append(MessageHistoryColumns.Column.NEVER_SHOW_AGAIN.columnName).append(" INTEGER");
		query.append(");");
		db.execSQL(query.toString());
	}

	/**
	 * Drops every user table that getTableNames returns. SQLite removes the indexes and triggers
	 * of a table together with the table.
	 */
	public static void dropAllTables(SQLiteDatabase db)
	{
		List<String> tableNames = getTableNames(db);
		dropTables(db, tableNames);
	}

	@SuppressLint("NewApi")
	public static void dropTables(SQLiteDatabase db, List<String> tableNames)
	{
		// IF EXISTS makes names of tables that are already missing harmless, as in the version-43
		// step, which names the two category tables.
		for (String TableName : tableNames)
		{
			db.execSQL("DROP TABLE IF EXISTS " + TableName);
		}
	}

	/**
	 * The names passed in are trigger names even though the loop variable says table. IF EXISTS
	 * lets the same fixed list run on files that never had some of these triggers.
	 */
	public static void dropTriggers(SQLiteDatabase db, List<String> tableNames)
	{
		for (String TableName : tableNames)
		{
			db.execSQL("DROP TRIGGER IF EXISTS " + TableName);
		}
	}

	public static List<String> getTableColumns(SQLiteDatabase db, String tableName)
	{
		Cursor c = null;
		List<String> ret = new ArrayList<>();
		try
		{
			c = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
			while (c.moveToNext())
			{
				ret.add(c.getString(c.getColumnIndex("name")));
			}
		}
		finally
		{
			if (c != null)
			{
				c.close();
			}
		}
		return ret;
	}

	public static List<String> getTableNames(SQLiteDatabase db)
	{
		Cursor c = null;
		List<String> Tables = new ArrayList<>();
		try
		{
			// sqlite_master lists every schema object; filtering on type='table' leaves out
			// indexes, views and triggers.
			c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
			while (c.moveToNext())
			{
				Tables.add(c.getString(c.getColumnIndex("name")));
			}
			// android_metadata is the table Android keeps for the database locale, and
			// sqlite_sequence is SQLite's own AUTOINCREMENT bookkeeping, which SQLite does not let
			// you drop. Both are taken out so that dropAllTables drops only the app's tables.
			Tables.remove("android_metadata");
			Tables.remove("sqlite_sequence");

		}
		finally
		{
			if (c != null)
			{
				c.close();
			}
		}
		return Tables;
	}

	public static boolean hasDatabaseStructureChanged()
	{
		return sDatabaseChanged;
	}

	/**
	 * Synchronized on this helper, like getWritableDatabase and close, so an open and any onCreate
	 * or onUpgrade it triggers do not run on two threads at once.
	 */
	@Override
	public synchronized SQLiteDatabase getReadableDatabase()
	{
		return super.getReadableDatabase();
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase()
	{
		return super.getWritableDatabase();
	}

	@Override
	public synchronized void close()
	{
		// nop: the shared instance stays open
	}

	@Override
	public void onConfigure(SQLiteDatabase db)
	{
		super.onConfigure(db);

		// getVersion still holds the stored version at this point, before the helper compares it
		// with DATABASE_VERSION. A newer file is headed for onDowngrade, which drops every table,
		// so foreign keys stay off on that path. In every other case they are switched on for this
		// connection, which makes the ticket_meta cascades apply during upgrades as well.
		if (db.getVersion() > DATABASE_VERSION)
		{
			db.setForeignKeyConstraintsEnabled(false);
		}
		else
		{
			db.setForeignKeyConstraintsEnabled(true);
		}
	}

	/**
	 * Runs only when the file has version 0. It builds the current schema directly, so no
	 * onUpgrade step runs on a fresh install. ticket is created before ticket_meta, which
	 * references it.
	 */
	@Override
	public void onCreate(SQLiteDatabase database)
	{
		createTableSemester(database);
		createTableHoliday(database);
		createTableProduct(database);
		createTableFavorite(database);
		createTableTicket(database);
		createTableTicketMeta(database);
		createTableHtaccessStorage(database);
		createTableLogMessages(database);
		createTableResource(database);
		createTableLocation(database);
		createTableResourceHash(database);
		createTableInvocation(database);
		createTableTicketUser(database);
		createTableProductPresets(database);
		createTableCredit(database);
		createTableTConnectServers(database);
		createTableWidget(database);
		createTableAppWidgetItem(database);
		createTablePersonalTopSeller(database);
		createTableMessage(database);
		createTableMessageHistory(database);
	}

	/**
	 * A newer schema is not mapped back. Every table is dropped and the current schema is built
	 * again, so all stored data is lost. onUpgrade also comes here when fromVersion is greater
	 * than toVersion.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		sDatabaseChanged = true;
		dropAllTables(db);
		onCreate(db);
	}

	@Override
	@SuppressLint("NewApi")
	public void onOpen(SQLiteDatabase db)
	{
		super.onOpen(db);
		db.needUpgrade(DATABASE_VERSION);
		if (!db.isReadOnly())
		{
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int fromVersion, int toVersion)
	{
		try
		{
			sDatabaseChanged = true;

			// SQLiteOpenHelper itself calls onDowngrade when the file is newer. This check stops a
			// direct call with a higher fromVersion from running any upgrade step.
			if (fromVersion > toVersion)
			{
				onDowngrade(db, fromVersion, toVersion);
				return;
			}

			// The switch starts at the stored version, and each case falls through to the next, so
			// every step from that version up to 46 runs in order. Example: a file at version 44
			// drops the old triggers, adds the ticket_meta next-actions column in 45, adds the
			// favorite next-action columns in 46, and stops at the break. Versions below 24 reach
			// default.
			switch (fromVersion)
			{
				// no break
				// all statements cumulative
				case 24:
					/* Added column backend_key to table ticketuser */
					upgradeTableTicketUserAddBackendKey(db);

				// no break
				// all statements cumulative
				case 25:
					/* Added Table TConnectServer */
					createTableTConnectServers(db);

				// no break
				// all statements cumulative
				case 26:
					/* Added tables to support widgets */
					createTableWidget(db);
					createTableAppWidgetItem(db);

					/* added new columns product ref and product path to favorite table */
					upgradeTableFavoritesAddProductRefAndPath(db);
				// no break
				case 27:
					/* Added column mastertype to table ticket_meta */
					upgradeTableTicketMetaColumnMastertype(db);
				// no break

				case 28:
					/* Added new columns (error param, error description param) to table tconnect_server */
					upgradeTConnectServerErrorParameters(db);
				// no break

				case 29:
					// reset the manifest sync time so all products are loaded again
					PrefsUtil.remove(sContext.get(), MobileShopPrefKey.LAST_MANIFEST_SYNC);
				// no break

				case 30:
					// Cases 30 to 38 carry no break comments, but they fall through just like the
					// cases above.
					upgradeTableProductAddStartingPrice(db);

				case 31:
					upgradeTableLocationAddBackendColumn(db);
				case 32:
					upgradeTableTicketMetaPriceVatCurrency(db);
				case 33:
					upgradeTableProductAddColumPurchaseOnlyWithProductVoucher(db);
				case 34:
					// This uses CREATE TABLE without IF NOT EXISTS, so if personal_top_seller
					// already exists it throws. The catch at the end then rebuilds the whole
					// database.
					createTablePersonalTopSeller(db);
				case 35:
					upgradeTableProductAddDivergentPriceHint(db);
					// These two tables are created the same way, without IF NOT EXISTS, so an
					// existing message or message_history table sends the upgrade into the rebuild
					// in the catch.
					createTableMessage(db);
					createTableMessageHistory(db);
				case 36:
					upgradeTableProductAddExternalIdAndProcessChangeRelation(db);
				case 37:
					upgradeTableProductAddContingentationRequired(db);
				case 38:
					upgradeTableTicketMetaColumnDeviceIdentifier(db);
				// no break
				case 39:

					// After the master type column is added, addProductIdentifier replaces
					// product, widgetitem, personal_top_seller and credit with their current
					// definitions. updateProductIdentifierInFavorites then rebuilds favorite so
					// that each favorite refers to its product by identifier string instead of the
					// old integer id.
					upgradeTableProductAddMasterType(db);

					addProductIdentifier(db);

					updateProductIdentifierInFavorites(db);
				// no break
				case 40:
				// Version 40 has no step of its own, so it runs the version-41 step and everything
				// after it.
				case 41:
					upgradeTableProductAddTicketDescriptionHtml(db);
				// no break
				case 42:
					upgradeTableProductAddNextAction(db);
				// no break

				case 43:
					// Drops the two category tables. The next case then removes the triggers that
					// belonged to them and the old favorite insert trigger.
					dropTables(db, Arrays.asList("category", "category_product_relation"));

				// no break
				case 44:
					dropTriggers(db, Arrays.asList(
						"fk_check_category_product_relation",
						"fk_delete_category",
						"fk_delete_category_product_relation_by_product_identifier",
						"fk_delete_category_product_relation_by_product_id",
						"fk_insert_category_product_relation_category",
						"fk_insert_category_product_relation_product",
						"fk_insert_favorite_favorite_product_id"
					));

				// no break
				case 45:
					updateTableBaseTicketMeta(db);

				case 46:
					updateTableFavoriteAddNextAction(db);

					// Last step. When DATABASE_VERSION is raised, the next step goes after this
					// line and the break moves below it.
					break;

				// Reached for a start version below 24 or any value not listed. All tables are
				// dropped and onCreate builds the current schema, so local data is lost.
				default:
					dropAllTables(db);
					onCreate(db);
			}
		}
		catch (SQLException exception)
		{
			// Any SQLException from any step, such as a missing table or a duplicate CREATE, ends
			// the migration by discarding all data and building the current schema. Only
			// SQLException is caught, so other runtime exceptions from the steps leave the open
			// call.
			dropAllTables(db);
			onCreate(db);
		}
	}

	private void updateTableBaseTicketMeta(SQLiteDatabase db)
	{
		// Reads the column list first so the step adds NEXT_ACTIONS only when it is missing and
		// can run again without a duplicate-column error.
		List<String> cnames = getTableColumns(db, "ticket_meta");
		if (!cnames.contains(TicketMetaColumns.TicketColumn.NEXT_ACTIONS.columnName))
		{
			StringBuilder query = new StringBuilder();
			query.append("ALTER TABLE ticket_meta")
				.append(" ADD COLUMN ")
				.append(TicketMetaColumns.TicketColumn.NEXT_ACTIONS.columnName + " TEXT;");
			// Once the column exists, removing LAST_TICKET_SYNC makes the next ticket sync run
			// without a stored sync time, so existing meta rows can be written again with the new
			// column.
			db.execSQL(query.toString());

			// delete sync time for ticket_meta
			PrefsUtil.remove(sContext.get(), MobileShopPrefKey.LAST_TICKET_SYNC);
		}
	}

	private void updateTableFavoriteAddNextAction(SQLiteDatabase db)
	{
		// The column list is read once, and each next-action column is checked on its own, so a
		// table that already has one of the two gets only the missing one.
		List<String> cnames = getTableColumns(db, "favorite");
		if (!cnames.contains(FavoriteColumns.Column.NEXT_ACTION_TYPE.columnName))
		{
			StringBuilder query = new StringBuilder();
			query.append("ALTER TABLE favorite")
				.append(" ADD COLUMN ")
				.append(FavoriteColumns.Column.NEXT_ACTION_TYPE.columnName + " TEXT;");
			db.execSQL(query.toString());
		}
		if (!cnames.contains(FavoriteColumns.Column.NEXT_ACTION.columnName))
		{
			StringBuilder query = new StringBuilder();
			query.append("ALTER TABLE favorite")
				.append(" ADD COLUMN ")
				.append(FavoriteColumns.Column.NEXT_ACTION.columnName + " TEXT;");
			db.execSQL(query.toString());
		}
	}

	private void upgradeTConnectServerErrorParameters(SQLiteDatabase db)
	{
		List<String> colNames = getTableColumns(db, "tconnect_server");
		// Only request_error_param is checked, and when it is missing both columns are added
		// without a type. A table built by the current createTableTConnectServers already has
		// both, so it is left unchanged.
		if (!colNames.contains("request_error_param"))
		{
			StringBuilder query = new StringBuilder();
			query.append("ALTER TABLE tconnect_server ")
				.append("ADD COLUMN ")
				.append("request_error_param");
			db.execSQL(query.toString());
			query = new StringBuilder();
			query.append("ALTER TABLE tconnect_server ")
				.append("ADD COLUMN ")
				.append("request_error_desc_param");
			db.execSQL(query.toString());
		}
	}

	public static void upgradeTableFavoritesAddProductRefAndPath(SQLiteDatabase db)
	{
		// Each column is checked against the list read at the start. A favorite table built by the
		// current createTableFavorite already has both columns and is not altered.
		List<String> cnames = getTableColumns(db, "favorite");
		if (!cnames.contains(FavoriteColumns.Column.PRODUCT_REF.columnName))
		{
			StringBuilder query = new StringBuilder();
			query.append("ALTER TABLE favorite")
				.append(" ADD COLUMN ")
				.append(FavoriteColumns.Column.PRODUCT_REF.columnName + " TEXT;");
			db.execSQL(query.toString());
		}
		if (!cnames.contains(FavoriteColumns.Column.PRODUCT_PATH.columnName))
		{
			StringBuilder query = new StringBuilder();
			query.append("ALTER TABLE favorite")
				.append(" ADD COLUMN ")
				.append(FavoriteColumns.Column.PRODUCT_PATH.columnName + " TEXT;");
			db.execSQL(query.toString());
		}
	}

	private void upgradeTableProductAddDivergentPriceHint(SQLiteDatabase db)
	{
		List<String> cnames = getTableColumns(db, "product");
		// Product rows and the manifest sync time are cleared even when the column already exists,
		// so the next sync reloads every product. The column itself is added only when missing.
		db.execSQL("DELETE FROM product");

		PrefsUtil.remove(sContext.get(), MobileShopPrefKey.LAST_MANIFEST_SYNC);
		StringBuilder query = new StringBuilder();
		query.append("ALTER TABLE product");

		if (!cnames.contains(LabelFactory.Column.DIVERGENT_PRICE_HINT.columnName))
		{
			db.execSQL(query.toString() + " ADD COLUMN "
				+ LabelFactory.Column.DIVERGENT_PRICE_HINT.columnName + " TEXT;");

		}
	}

	public static void upgradeTableProductAddNextAction(SQLiteDatabase db)
	{
		List<String> cnames = getTableColumns(db, "product");

		// Product rows and both sync markers are cleared only when the column is actually added,
		// so running this again on a current table keeps its data.
		if (!cnames.contains(LabelFactory.Column.NEXT_ACTION.columnName))
		{
			StringBuilder query = new StringBuilder();
			query.append("ALTER TABLE product");
			query.append(" ADD COLUMN ")
				.append(LabelFactory.Column.NEXT_ACTION.columnName + " TEXT;");
			db.execSQL(query.toString());
			// delete sync time for product
			db.execSQL("DELETE FROM product");
			PrefsUtil.remove(sContext.get(), MobileShopPrefKey.LAST_MANIFEST_SYNC);
			PrefsUtil.remove(sContext.get(), MobileShopPrefKey.PRODUCT_HASH);
		}
	}

	private void upgradeTableProductAddExternalIdAndProcessChangeRelation(SQLiteDatabase db)
	{
		List<String> cnames = getTableColumns(db, "product");
		// Product rows and both sync markers are always cleared. Each missing column is then added
		// using the shared "ALTER TABLE product ADD COLUMN " prefix built below.
		db.execSQL("DELETE FROM product");
		PrefsUtil.remove(sContext.get(), MobileShopPrefKey.LAST_MANIFEST_SYNC);
		PrefsUtil.remove(sContext.get(), MobileShopPrefKey.PRODUCT_HASH);
		StringBuilder query = new StringBuilder();
		query.append("ALTER TABLE product")
			.append(" ADD COLUMN ");
		if (!cnames.contains(LabelFactory.Column.EXTERNAL_ID.columnName))
		{
			db.execSQL(query.toString()
				+ LabelFactory.Column.EXTERNAL_ID.columnName + " TEXT;");

		}
		if (!cnames.contains(LabelFactory.Column.PROCESS_CHANGE_RELATION.columnName))
		{
			db.execSQL(query.toString()
				+ LabelFactory.Column.PROCESS_CHANGE_RELATION.columnName + " TEXT;");
		}
	}

	private void upgradeTableProductAddMasterType(SQLiteDatabase db)
	{
		// Adds MASTER_TYPE as TEXT if it is absent. Unlike the neighbouring product steps, it
		// leaves product rows and sync markers untouched.
		List<String> cnames = getTableColumns(db, "product");
		StringBuilder query = new StringBuilder();
		query.append("ALTER TABLE product")
			.append(" ADD COLUMN ");
		if (!cnames.contains(LabelFactory.Column.MASTER_TYPE.columnName))
		{
			db.execSQL(query.toString()
				+ LabelFactory.Column.MASTER_TYPE.columnName + " TEXT;");

		}
	}

	public static void upgradeTableTicketUserAddBackendKey(SQLiteDatabase db)
	{
		// ticketuser tables built by the current createTableTicketUser already contain
		// backend_key, so only older tables are altered.
		List<String> cnames = getTableColumns(db, "ticketuser");
		if (!cnames.contains("backend_key"))
		{
			StringBuilder query = new StringBuilder();

			query.append("ALTER TABLE ticketuser");
			query.append(" ADD COLUMN ");
			query.append("backend_key TEXT;");

			db.execSQL(query.toString());
		}
	}

	public static void upgradeTableProductAddTicketDescriptionHtml(SQLiteDatabase db)
	{
		List<String> cnames = getTableColumns(db, "product");
		// Like upgradeTableProductAddNextAction, this clears product rows and both sync markers
		// only when the column is actually added.
		if (!cnames.contains(LabelFactory.Column.TICKET_DESCRIPTION_HTML.columnName))
		{
			StringBuilder query = new StringBuilder();
			query.append("ALTER TABLE product");
			query.append(" ADD COLUMN ")
				.append(LabelFactory.Column.TICKET_DESCRIPTION_HTML.columnName + " TEXT;");
			db.execSQL(query.toString());
			// delete sync time for product
			db.execSQL("DELETE FROM product");
			PrefsUtil.remove(sContext.get(), MobileShopPrefKey.LAST_MANIFEST_SYNC);
			PrefsUtil.remove(sContext.get(), MobileShopPrefKey.PRODUCT_HASH);
		}
	}

	private void upgradeTableProductAddStartingPrice(SQLiteDatabase db)
	{
		List<String> cnames = getTableColumns(db, "product");

		// Only STARTING_PRICE is checked. When it is missing, both it and CURRENCY are added
		// without a declared type, whereas createTableProduct declares both as TEXT.
		if (!cnames.contains(LabelFactory.Column.STARTING_PRICE.columnName))
		{
			StringBuilder query = new StringBuilder();
			query.append("ALTER TABLE product ")
				.append("ADD COLUMN ")
				.append(LabelFactory.Column.STARTING_PRICE.columnName);
			db.execSQL(query.toString());

			query = new StringBuilder();
			query.append("ALTER TABLE product ")
				.append("ADD COLUMN ")
				.append(LabelFactory.Column.CURRENCY.columnName);
			db.execSQL(query.toString());
		}
	}

	public static void upgradeTableProductAddColumPurchaseOnlyWithProductVoucher(SQLiteDatabase db)
	{
		List<String> cnames = getTableColumns(db, "product");
		StringBuilder query = new StringBuilder();
		query.append("ALTER TABLE product")
			.append(" ADD COLUMN ");

		// Counts added columns. With a single candidate it is 0 or 1, and product rows plus the
		// manifest sync time are cleared only when it is 1.
		int columnsChanged = 0;

		if (!cnames.contains(LabelFactory.Column.PURCHASE_ONLY_WITH_PRODUCT_VOUCHER.columnName))
		{
			db.execSQL(query.toString()
				+ LabelFactory.Column.PURCHASE_ONLY_WITH_PRODUCT_VOUCHER.columnName + " INTEGER;");
			columnsChanged++;
		}

		if (columnsChanged > 0)
		{
			// delete sync time for product
			db.execSQL("DELETE FROM product");
			PrefsUtil.remove(sContext.get(), MobileShopPrefKey.LAST_MANIFEST_SYNC);
		}
	}

	private void upgradeTableProductAddContingentationRequired(SQLiteDatabase db)
	{
		List<String> cnames = getTableColumns(db, "product");
		StringBuilder query = new StringBuilder();
		query.append("ALTER TABLE product")
			.append(" ADD COLUMN ");
		// Adds the INTEGER column if it is missing. Existing product rows hold NULL in it, since
		// no default is given.
		if (!cnames.contains(LabelFactory.Column.NEEDS_CONTINGENTATION_REQUEST.columnName))
		{
			db.execSQL(query.toString() + LabelFactory.Column.NEEDS_CONTINGENTATION_REQUEST.columnName + " INTEGER;");
		}
	}

	private void upgradeTableTicketMetaColumnMastertype(SQLiteDatabase db)
	{
		List<String> cnames = getTableColumns(db, "ticket_meta");
		// The column is added without a declared type, while createTableTicketMeta declares
		// MASTER_TYPE as TEXT.
		if (!cnames.contains(TicketMetaColumns.TicketColumn.MASTER_TYPE.columnName))
		{
			db.execSQL("ALTER TABLE ticket_meta ADD COLUMN " + TicketMetaColumns.TicketColumn.MASTER_TYPE.columnName);
		}
	}

	private void upgradeTableTicketMetaColumnDeviceIdentifier(SQLiteDatabase db)
	{
		List<String> cnames = getTableColumns(db, "ticket_meta");
		// Added untyped like the master type column, and only when it is absent from the current
		// column list.
		if (!cnames.contains(TicketMetaColumns.TicketColumn.DEVICE_IDENTIFIER.columnName))
		{
			db.execSQL("ALTER TABLE ticket_meta ADD COLUMN " + TicketMetaColumns.TicketColumn.DEVICE_IDENTIFIER.columnName);
		}
	}

	private void upgradeTableTicketMetaPriceVatCurrency(SQLiteDatabase db)
	{
		List<String> cnames = getTableColumns(db, "ticket_meta");

		// Price, VAT and currency are each checked separately, so a table that already has some of
		// them gets only the missing ones, all without a declared type.
		if (!cnames.contains(TicketMetaColumns.TicketColumn.PRICE.columnName))
		{
			db.execSQL("ALTER TABLE ticket_meta ADD COLUMN " + TicketMetaColumns.TicketColumn.PRICE.columnName);
		}

		if (!cnames.contains(TicketMetaColumns.TicketColumn.VAT.columnName))
		{
			db.execSQL("ALTER TABLE ticket_meta ADD COLUMN " + TicketMetaColumns.TicketColumn.VAT.columnName);
		}

		if (!cnames.contains(TicketMetaColumns.TicketColumn.CURRENCY.columnName))
		{
			db.execSQL("ALTER TABLE ticket_meta ADD COLUMN " + TicketMetaColumns.TicketColumn.CURRENCY.columnName);
		}
	}

	public static void upgradeTableLocationAddBackendColumn(SQLiteDatabase db)
	{
		// add a new column backend to the location table

		List<String> cnames = getTableColumns(db, "location");

		if (!cnames.contains("backend"))
		{
			// add new column
			db.execSQL("ALTER TABLE location ADD COLUMN backend TEXT;");
			// set backend key of current backend for all entries without one
			ContentValues updateCV = new ContentValues();
			// BackendManager.getInstance() is called while the database is being opened, so the
			// backend manager has to be usable at that point. Only rows whose backend is NULL
			// match the update, which here means every row that existed before the column was
			// added.
			updateCV.put("backend", BackendManager.getInstance().getKey());
			db.update("location", updateCV, "backend ISNULL", null);
		}
	}

	public static void updateProductIdentifierInFavorites(SQLiteDatabase targetDb)
	{
		// Drop old trigger and rename old database table
		targetDb.execSQL("DROP TRIGGER IF EXISTS fk_insert_favorite_favorite_product_id");
		// Renaming keeps the old rows readable while createTableFavorite builds the new table
		// under the original name.
		targetDb.execSQL("ALTER TABLE favorite RENAME TO favorite_old");

		// Create new database table in target Db
		createTableFavorite(targetDb);

		// Extract favorite columns from old database
		StringBuilder query = new StringBuilder();
		// Only nine old columns are read. FAVORITE_PRODUCT_ID_OLD is the integer product id of the
		// old schema. Columns the new table has beyond these, such as the next-action pair, stay
		// NULL in the copied rows.
		query.append("SELECT ");
		query.append(FavoriteColumns.Column.FAVORITE_ID.columnName).append(", ");
		query.append(FavoriteColumns.Column.BACKEND_KEY.columnName).append(", ");
		query.append(FavoriteColumns.Column.FAVORITE_ORDER.columnName).append(", ");
		query.append(FavoriteColumns.Column.FAVORITE_NAME.columnName).append(", ");
		query.append(FavoriteColumns.Column.FAVORITE_PRODUCT_ID_OLD.columnName).append(", ");
		query.append(FavoriteColumns.Column.PRODUCT_REF.columnName).append(", ");
		query.append(FavoriteColumns.Column.PRODUCT_PATH.columnName).append(", ");
		query.append(FavoriteColumns.Column.FAVORITE_FIELD_VALUES.columnName).append(", ");
		query.append(FavoriteColumns.Column.FAVORITE_FIELD_SUMMARY.columnName).append(" ");
		query.append("FROM favorite_old");

		Cursor cursor = targetDb.rawQuery(query.toString(), null);

		// Copy all favorite columns from old database to new database table and update productId
		ContentValues values = new ContentValues();
		while (cursor.moveToNext())
		{
			values.clear();

			int productId = cursor.getInt(cursor.getColumnIndex(FavoriteColumns.Column.FAVORITE_PRODUCT_ID_OLD.columnName));
			// The old integer id becomes a ProductIdentifier in namespace "TICKeos" and category
			// "tickeos". Its getIdentifier string fills the NOT NULL identifier column.
			ProductIdentifier productIdentifier = new ProductIdentifier(productId);
			productIdentifier.setNamespace("TICKeos");
			productIdentifier.setCategory("tickeos");

			// parse favorite field values from json
			String fieldValues = cursor.getString(cursor.getColumnIndex(FavoriteColumns.Column.FAVORITE_FIELD_VALUES.columnName));
			// The field values column holds a CartProduct as JSON. Its own identifier is rebuilt
			// from its product id alone, without the namespace and category set above.
			CartProduct cartProduct = GsonHolder.getGson()
				.fromJson(String.valueOf(fieldValues), CartProduct.class);
			cartProduct.setProductIdentifier(new ProductIdentifier(cartProduct.getProductId()));

			JsonObject fieldValueJson = cartProduct.getFieldValues();
			if (fieldValueJson != null)
			{
				// Each field value entry is parsed as a nested CartProduct. When parsing yields an
				// object, it gets an identifier built from its product id and is written back into
				// the same JsonObject as a JSON tree, so nested products are converted one level
				// deep.
				for (Map.Entry<String, JsonElement> entry : fieldValueJson.entrySet())
				{
					CartProduct element = GsonHolder.getGson()
						.fromJson(entry.getValue(), CartProduct.class);
					if (element != null)
					{
						element.setProductIdentifier(new ProductIdentifier(element.getProductId()));
						// put inner cartProduct back into the json object
						entry.setValue(GsonHolder.getGson().toJsonTree(element, CartProduct.class));
					}
				}
			}
			// Setting the modified JsonObject back makes the nested conversions part of what
			// toJson writes into the new row below.
			cartProduct.setFieldValues(fieldValueJson);

			// fill up database with favorite data
			values.put(FavoriteColumns.Column.FAVORITE_ID.columnName, cursor.getInt(cursor.getColumnIndex(FavoriteColumns.Column.FAVORITE_ID.columnName)));
			values.put(FavoriteColumns.Column.BACKEND_KEY.columnName, cursor.getString(cursor.getColumnIndex(FavoriteColumns.Column.BACKEND_KEY.columnName)));
			values.put(FavoriteColumns.Column.FAVORITE_ORDER.columnName, cursor.getString(cursor.getColumnIndex(FavoriteColumns.Column.FAVORITE_ORDER.columnName)));
			values.put(FavoriteColumns.Column.FAVORITE_NAME.columnName, cursor.getString(cursor.getColumnIndex(FavoriteColumns.Column.FAVORITE_NAME.columnName)));
			values.put(FavoriteColumns.Column.FAVORITE_PRODUCT_IDENTIFIER.columnName, productIdentifier.getIdentifier());
			values.put(FavoriteColumns.Column.PRODUCT_REF.columnName, cursor.getString(cursor.getColumnIndex(FavoriteColumns.Column.PRODUCT_REF.columnName)));
			values.put(FavoriteColumns.Column.PRODUCT_PATH.columnName, cursor.getString(cursor.getColumnIndex(FavoriteColumns.Column.PRODUCT_PATH.columnName)));
			values.put(FavoriteColumns.Column.FAVORITE_FIELD_VALUES.columnName, GsonHolder.getGson().toJson(cartProduct));
			values.put(FavoriteColumns.Column.FAVORITE_FIELD_SUMMARY.columnName, cursor.getString(cursor.getColumnIndex(FavoriteColumns.Column.FAVORITE_FIELD_SUMMARY.columnName)));

			// SQLiteDatabase.insert returns -1 instead of throwing when a row is rejected, so a
			// rejected favorite is skipped and the loop continues.
			targetDb.insert("favorite", null, values);
		}

		// The cursor is closed before favorite_old is dropped, and the drop happens only after
		// every row has been read.
		cursor.close();

		// delete old database table
		targetDb.execSQL("DROP TABLE favorite_old");
	}
}

/*
 * Checks DatabaseProvider's schema and upgrades. A fresh database is at version 47 with 21 tables,
 * and onUpgrade either keeps stored rows or rebuilds an empty schema, depending on the version it
 * starts from. The upgrade tests build the schema with onCreate in an in-memory database, insert
 * one preset row, and count it after upgrading.
 */
package de.rendavia.mticket.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseProviderTest {

    @Test
    public void theShopDatabaseHoldsTheCurrentSchema() {
        SQLiteDatabase db = DatabaseProvider.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();

        assertEquals(47, db.getVersion());
        List<String> tables = DatabaseProvider.getTableNames(db);
        assertEquals(21, tables.size());
        assertTrue(tables.contains("ticket_meta"));
        assertTrue(DatabaseProvider.getTableColumns(db, "product").contains("next_action"));
    }

    @Test
    public void anUpgradeFromAVersionWithoutItsOwnStepRebuildsTheEmptySchema() {
        // A null path gives an in-memory database, so each test starts empty and leaves no file
        // behind.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        new DatabaseProvider(RuntimeEnvironment.getApplication()).onCreate(db);
        ContentValues row = new ContentValues();
        row.put("identifier", "day");
        db.insert("product_presets", null, row);

        // Version 12 has no upgrade step of its own, so the whole schema is rebuilt: still 21
        // tables, and the preset row is gone.
        new DatabaseProvider(RuntimeEnvironment.getApplication()).onUpgrade(db, 12, 47);

        assertEquals(21, DatabaseProvider.getTableNames(db).size());
        try (Cursor presets = db.rawQuery("SELECT * FROM product_presets", null)) {
            assertEquals(0, presets.getCount());
        }
    }

    @Test
    public void anUpgradeFromVersion40KeepsTheStoredData() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        new DatabaseProvider(RuntimeEnvironment.getApplication()).onCreate(db);
        ContentValues row = new ContentValues();
        row.put("identifier", "day");
        db.insert("product_presets", null, row);

        // Starting from 40, the upgrade steps keep the table's contents, so the one row survives.
        new DatabaseProvider(RuntimeEnvironment.getApplication()).onUpgrade(db, 40, 47);

        try (Cursor presets = db.rawQuery("SELECT * FROM product_presets", null)) {
            assertEquals(1, presets.getCount());
        }
    }
}

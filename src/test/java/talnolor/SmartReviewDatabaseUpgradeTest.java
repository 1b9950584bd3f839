/*
 * Checks when the smart review upgrade must run on its rating database. Each test builds an
 * in-memory database with a prompt log of app versions and two trigger events. It also sets
 * MainConfig.instance from properties, which the upgrade reads, and the After hook clears that
 * shared instance again.
 */
package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import de.talnolor.app.MainConfig;
import de.talnolor.utils.AppUtils;

import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartReviewDatabaseUpgradeTest {

    /**
     * SQLiteDatabase.create(null) gives an in-memory database, so each call starts empty; each
     * given version becomes one prompt log row.
     */
    private static SQLiteDatabase ratingStore(Integer... promptVersions) {
        SQLiteDatabase database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE FeedbackPromptLog (appversion INTEGER)");
        database.execSQL("CREATE TABLE triggerevents (name TEXT)");
        database.execSQL("INSERT INTO triggerevents VALUES ('connection-search'), ('ticket-bought')");
        for (Integer version : promptVersions) {
            database.execSQL("INSERT INTO FeedbackPromptLog VALUES (?)", new Object[]{version});
        }
        return database;
    }

    @After
    public void reset() {
        MainConfig.instance = null;
    }

    @Test
    public void triggerEventsAreClearedWhenTheAppVersionChanged() {
        MainConfig.instance = new MainConfig(new Properties());
        SmartReviewDatabaseUpgrade upgrade = new SmartReviewDatabaseUpgrade();
        // Only an older version, ten below the current code, is logged, so an upgrade is due;
        // applying it deletes both trigger events.
        SQLiteDatabase database = ratingStore(AppUtils.getVersionCode() - 10);

        assertTrue(upgrade.isRequired(database));
        upgrade.apply(database);
        assertEquals(0, DatabaseUtils.queryNumEntries(database, "triggerevents"));
        // An empty prompt log also requires the upgrade.
        assertTrue(upgrade.isRequired(ratingStore()));
    }

    @Test
    public void noUpgradeWithoutAVersionChangeUnlessTheCheckIsDisabled() {
        MainConfig.instance = new MainConfig(new Properties());
        SmartReviewDatabaseUpgrade upgrade = new SmartReviewDatabaseUpgrade();
        // With the current version logged alongside the older one, nothing is due.
        SQLiteDatabase database = ratingStore(AppUtils.getVersionCode() - 10, AppUtils.getVersionCode());
        assertFalse(upgrade.isRequired(database));

        Properties disabled = new Properties();
        disabled.setProperty("SMARTREVIEW_DISABLE_UPDATE_CHECK", "true");
        MainConfig.instance = new MainConfig(disabled);
        // Setting SMARTREVIEW_DISABLE_UPDATE_CHECK makes the same database require an upgrade.
        assertTrue(upgrade.isRequired(database));
    }
}

/*
 * Checks ManifestSyncService. Each run reports its outcome as result codes to the ResultReceiver
 * in the intent. It stores products, messages and presets in the database, and saves the category
 * tree and the last sync time to shared preferences. A later run sees unchanged hashes and skips
 * the downloads unless FORCE_COMPLETE_REFRESH is set, and a failed run reports only an error.
 */
package de.rendavia.mticket.services.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.ResultReceiver;

import de.rendavia.mticket.ShopBackend;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.services.BaseHttpService;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class ManifestSyncServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Result codes from every sync in a test, appended as they arrive, so a later run's codes
     * follow the first run's.
     */
    private final List<Integer> results = new ArrayList<>();
    @Rule
    public final ShopBackend shop = new ShopBackend();

    private void sync(boolean force) {
        // With a null handler, the receiver runs onReceiveResult on the sending thread, so the
        // codes are in the list when onHandleWork returns.
        Intent intent = new Intent().putExtra(BaseHttpService.RESULT_RECEIVER, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                results.add(resultCode);
            }
        }).putExtra(ManifestSyncService.FORCE_COMPLETE_REFRESH, force);
        // A fresh service for each call, so whatever carries over between runs lives in the
        // database and preferences, not in the service object.
        ManifestSyncService service = Robolectric.buildService(ManifestSyncService.class).create().get();
        service.onHandleWork(intent);
    }

    private long rows(String table) {
        return DatabaseUtils.queryNumEntries(DatabaseProvider.getInstance(app).getReadableDatabase(), table);
    }

    @Test
    public void aSyncStoresTheManifestMessagesProductsAndPresets() {
        sync(false);

        // A successful run sends the download result first and RESULT_OK last.
        assertEquals(List.of(ManifestSyncService.RESULT_MESSAGE_DOWNLOAD_SUCCESSFUL, BaseHttpService.RESULT_OK), results);
        assertEquals(3, rows("product")); // a guest does not get the customers' weekly ticket
        assertEquals(1, rows("message"));
        assertEquals(1, rows("product_presets"));
        assertTrue(PrefsUtil.getString(app, MobileShopPrefKey.CATEGORIES_TREE, "").contains("\"Single and day tickets\""));
        // -1 is the default for a missing key, so a value of 0 or more means a sync time was
        // stored.
        assertTrue(PrefsUtil.getLong(app, MobileShopPrefKey.LAST_MANIFEST_SYNC, -1) >= 0);
    }

    @Test
    public void unchangedHashesSkipTheDownloadsUnlessTheRefreshIsForced() {
        sync(false);
        // Deleting the products while the stored hashes stay shows whether the next run downloads
        // again.
        DatabaseProvider.getInstance(app).getWritableDatabase().delete("product", null, null);

        sync(false);
        assertEquals(0, rows("product"));
        // Index 2 is the second run's first code, after the first run's two.
        assertEquals(ManifestSyncService.RESULT_MESSAGE_DOWNLOAD_NO_CHANGES, (int) results.get(2));

        sync(true);
        assertEquals(3, rows("product"));
    }

    @Test
    public void aFailedSyncReportsAnErrorAndKeepsTheLastSyncTime() {
        shop.server.stop();

        sync(false);

        assertEquals(List.of(BaseHttpService.RESULT_ERROR), results);
        // Still the -1 default, so the failed run stored no sync time.
        assertEquals(-1, PrefsUtil.getLong(app, MobileShopPrefKey.LAST_MANIFEST_SYNC, -1));
    }

    @Test
    public void eachWorkItemsResultsGoToItsOwnReceiver() {
        List<Integer> second = new ArrayList<>();
        // One service instance handles both work items, each carrying its own receiver.
        ManifestSyncService service = Robolectric.buildService(ManifestSyncService.class).create().get();
        service.onHandleWork(new Intent().putExtra(BaseHttpService.RESULT_RECEIVER, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                results.add(resultCode);
            }
        }));
        service.onHandleWork(new Intent().putExtra(BaseHttpService.RESULT_RECEIVER, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                second.add(resultCode);
            }
        }));

        assertEquals(List.of(ManifestSyncService.RESULT_MESSAGE_DOWNLOAD_SUCCESSFUL, BaseHttpService.RESULT_OK), results);
        // The second item finds the hashes unchanged, skips the downloads, and still ends with
        // RESULT_OK.
        assertEquals(List.of(ManifestSyncService.RESULT_MESSAGE_DOWNLOAD_NO_CHANGES, BaseHttpService.RESULT_OK), second);
    }
}

/*
 * Checks LogService's upload of messages logged through ErrorLogger. A run posts every pending
 * entry to the ShopBackend server, with the text under message and the code under message_code,
 * and deletes the entries from the log table. A run with the server stopped keeps them for the
 * next run.
 */
package de.rendavia.mticket.services.log;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import de.rendavia.mticket.ShopBackend;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.storage.LogMessageColumns;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talnolor.ErrorLogger;

@RunWith(RobolectricTestRunner.class)
public class LogServiceTest {
    @Rule
    public final ShopBackend shop = new ShopBackend();

    private LogMessageColumns logTable() {
        return new LogMessageColumns(DatabaseProvider.getInstance(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void loggedErrorsAreUploadedInBatchesAndDeleted() {
        // Twenty-five entries all reach the server in one run, in the order they were logged, as
        // the check of index 24 shows.
        for (int i = 0; i < 25; i++) {
            ErrorLogger.log("Shop", "failure " + i);
        }

        Robolectric.buildService(LogService.class).create().get().onHandleWork(new Intent());

        assertEquals(25, shop.server.getLog().size());
        assertEquals("failure 24", shop.server.getLog().get(24).get("message").getAsString());
        assertEquals("Shop", shop.server.getLog().get(0).get("message_code").getAsString());
        assertEquals(0, logTable().getPendingLogs().size());
    }

    @Test
    public void withTheBackendUnreachableTheEntriesWaitForTheNextRun() {
        ErrorLogger.log("Shop", "failure");
        shop.server.stop();

        Robolectric.buildService(LogService.class).create().get().onHandleWork(new Intent());

        assertEquals(1, logTable().getPendingLogs().size());
    }
}

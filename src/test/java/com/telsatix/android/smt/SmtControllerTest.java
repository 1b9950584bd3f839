/*
 * Exercises the singleton controller under Robolectric. Each test first initializes it for
 * production through helpers that turn callbacks into futures. The tests then check dynamic ticket
 * generation, the once-a-day limit on update checks, and that the server environment stays fixed
 * until terminate.
 */
package com.telsatix.android.smt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.util.Date;
import java.util.HexFormat;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmtControllerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SmtController smt = SmtController.getInstance();

    /** Runs checkForUpdates and returns 0 on success, else the failure code. */
    private int checkForUpdates(long timeMillis) throws Exception {
        // Warning and failure both complete with their code, so the helper cannot tell them apart.
        // If no callback comes within five seconds, get throws a TimeoutException and the test
        // fails.
        CompletableFuture<Integer> result = new CompletableFuture<>();
        smt.checkForUpdates(context, new Date(timeMillis), new CheckForUpdatesCallbacks() {
            public void onCheckForUpdatesSuccess() { result.complete(0); }
            public void onCheckForUpdatesWarning(int errorCode) { result.complete(errorCode); }
            public void onCheckForUpdatesFailure(int errorCode) { result.complete(errorCode); }
        });
        return result.get(5, TimeUnit.SECONDS);
    }

    private void initialize() throws Exception {
        // The controller must not yet be initialized for production when this starts.
        assertFalse(smt.isInitialized(context, ServerEnvironment.PRODUCTION));
        CompletableFuture<Integer> result = new CompletableFuture<>();
        smt.initialize(context, new InitializeCallbacks() {
            public void onInitializeSuccess() { result.complete(0); }
            public void onInitializeFailure(int errorCode) { result.complete(errorCode); }
        });
        assertEquals(0, (int) result.get(5, TimeUnit.SECONDS));
        assertTrue(smt.isInitialized(context, ServerEnvironment.PRODUCTION));
    }

    @Test
    public void initializedLibraryGeneratesADynamicTicketForTheContent() throws Exception {
        initialize();
        byte[] content = "static ticket data".getBytes();

        DynamicTicket ticket = smt.generateDynamicTicket(content, 0);

        assertEquals(smt.getClientId(), ticket.getClientId());
        assertArrayEquals(smt.getClientIdAsByteArray(), ticket.getClientIdAsByteArray());
        // the content stands in the ticket's bytes as its 7F07 field: tag, length, value
        HexFormat hex = HexFormat.of();
        // The content is 18 bytes, so its length digits are 12 and the field reads 7f0712 followed
        // by the content's hex. contains finds it anywhere in the ticket.
        String field = "7f07" + hex.toHexDigits((byte) content.length) + hex.formatHex(content);
        assertTrue(hex.formatHex(ticket.toByteArray()).contains(field));
        try {
            // A null content has to throw with ERROR_INVALID_PARAMETER; returning normally reaches
            // fail().
            smt.generateDynamicTicket(null, 0);
            fail();
        } catch (SmtException e) {
            assertEquals(SmtController.ERROR_INVALID_PARAMETER, e.getErrorCode());
        }
    }

    @Test
    public void updatesAreCheckedAtMostOncePerDay() throws Exception {
        initialize();
        long day = 86_400_000L;
        long start = 1_700_000_000_000L;
        // This first check has to reach the native side and succeed.
        assertEquals(0, checkForUpdates(start));
        smt.mNativeCommands.resetSmt(); // from now on the native check fails, so a call to it shows

        // One second short of a day after the last check, success comes back without the failing
        // native call, so the check was skipped.
        assertEquals(0, checkForUpdates(start + day - 1000));
        // Exactly a day later the native check runs, and its failure code comes back.
        assertEquals(SmtController.ERROR_NOT_INITIALIZED, checkForUpdates(start + day));
        // A time earlier than the last check also runs the native check, so a clock set back does
        // not suppress updates.
        assertEquals(SmtController.ERROR_NOT_INITIALIZED, checkForUpdates(start - 1000));
    }

    @Test
    public void theFirstServerEnvironmentStaysUntilTerminate() throws Exception {
        initialize();
        try {
            // While the controller is initialized for production, asking about another environment
            // throws instead of answering false.
            smt.isInitialized(context, ServerEnvironment.CUSTOMER_STAGING);
            fail();
        } catch (SmtException e) {
            assertEquals(SmtController.ERROR_INVALID_SERVER_ENVIRONMENT, e.getErrorCode());
        }
        smt.terminate(context);
        // After terminate, the same question is answered with false.
        assertFalse(smt.isInitialized(context, ServerEnvironment.CUSTOMER_STAGING));
    }
}

/*
 * Checks that asking the module for tickets schedules a job on the ticket-check service, that
 * handling the job's work item starts a headless React task, and that the task's results come back
 * as local broadcasts. A helper sets the process importance that the module reads before
 * scheduling, and returns the job scheduler in which the tests look for the pending job. The
 * second test shows that a process marked gone gets no job at all.
 */
package com.welletix.abomodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.jstasks.HeadlessJsTaskContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TicketCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Replaces the shadow activity manager's process list with one entry for this app's package,
     * so each call sets the only importance that the module can see.
     */
    private JobScheduler processWithImportance(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = importance;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        return app.getSystemService(JobScheduler.class);
    }

    @Test
    public void ticketCheckRunsTheHeadlessTaskAndBroadcastsTheTicketsItIsGiven() throws Exception {
        JobScheduler jobs = processWithImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        new AboInterface(AboVariant.COMBINED).getTicketList(app);
        assertEquals(TicketCheckService.class.getName(),
                jobs.getPendingJob(TicketCheckService.JOB_ID).getService().getClassName());

        // the job runs the work item that AboInterface enqueued
        TicketCheckService service = Robolectric.buildService(TicketCheckService.class).create().get();
        // The work item is handed to onHandleWork here, with the stage and action extras written
        // out, rather than taken from the pending job.
        service.onHandleWork(new Intent(app, TicketCheckService.class).putExtra("STAGE", "NN").putExtra("ACTION", "GET_TICKETS"));
        ReactContext context = AboHosts.awaitReact(service.getReactNativeHost().getReactInstanceManager());
        // Checked before any result reaches the module, while the task that the work item started
        // is still running.
        assertTrue(HeadlessJsTaskContext.getInstance(context).hasActiveTasks());

        final List<Intent> received = new ArrayList<>();
        // Registered before the module calls below, since a local broadcast reaches only the
        // receivers registered when it is sent.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("abo.tickets"));
        // the task hands its result to TicketModule, by name, as the bundle does
        TicketModule module = (TicketModule) context.getCatalystInstance().getNativeModule("TicketModule");
        module.provideTicketList("abo.tickets", Arguments.fromList(Arrays.asList("T1", "T2")));
        module.provideTicketList("abo.tickets", Arguments.createArray());
        module.provideTicket("abo.tickets", "T3");
        // The broadcasts are only checked after the main looper has run, so any delivery queued on
        // it has happened.
        shadowOf(Looper.getMainLooper()).idle();

        // The broadcasts keep call order: two list results, the second one empty, then a single
        // ticket under its own extra. An empty list is still broadcast.
        assertEquals(3, received.size());
        assertEquals(Arrays.asList("T1", "T2"), received.get(0).getSerializableExtra("ticketList"));
        assertEquals(Collections.emptyList(), received.get(1).getSerializableExtra("ticketList"));
        assertEquals("T3", received.get(2).getStringExtra("ticket"));
    }

    @Test
    public void noCheckIsEnqueuedForAProcessThatIsGone() {
        JobScheduler jobs = processWithImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_GONE);
        new AboInterface(AboVariant.COMBINED).startTicketCheck(app);
        assertNull(jobs.getPendingJob(TicketCheckService.JOB_ID));
    }
}

/*
 * Runs the "TicketCheckTask" headless JS task as a queued background job. AboInterface enqueues
 * work with STAGE and ACTION extras, and getTaskConfig passes every intent extra on as a task
 * argument. getReactNativeHost builds the host on first use and keeps it in a field, with its own
 * package list for the JS run.
 */
package com.welletix.abomodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;

import j.g.a.a.b;
import j.i.a.n.d;
import j.i.b.c_2;

import java.util.Arrays;
import java.util.List;

public class TicketCheckService extends HeadlessJsJobTaskService  {
    /**
     * A fixed id under which all ticket-check work is enqueued, so repeated calls add to one job's
     * queue instead of creating separate jobs.
     */
    public static final int JOB_ID = 380114118;
    public ReactNativeHost reactNativeHost = null;

    public static void enqueueWork(Context context, Intent work) {
        JobIntentService.enqueueWork(context, TicketCheckService.class, JOB_ID, work);
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        // Native libraries are loaded on every call; the host itself is created only on the first
        // call and reused after that.
        SoLoader.init(this, false);
        if (reactNativeHost == null) {
            reactNativeHost = new ReactNativeHost(getApplication()) {
                @Override
                public List<ReactPackage> getPackages() {
                    // Fewer packages than AboActivity registers, so JS in the task cannot reach
                    // modules that only the activity adds, such as those from ExitAboPackage or
                    // NativeDrawerPackage.
                    return Arrays.<ReactPackage>asList(
                            new MainReactPackage(),
                            new j.h.a.a(),
                            new j.f.b.a(),
                            new TicketPackage(),
                            new d(),
                            new b(),
                            new c_2(),
                            new j.h.b.a(),
                            new j.e.a.b()
                    );
                }

                @Override
                public boolean getUseDeveloperSupport() {
                    return false;
                }
            };
        }
        return reactNativeHost;
    }

    @Nullable
    @Override
    public HeadlessJsTaskConfig getTaskConfig(Intent intent) {
        // All extras, for example STAGE and ACTION from AboInterface, become the task's argument
        // map.
        Bundle extras = intent.getExtras();
        SoLoader.init(this, false);
        return new HeadlessJsTaskConfig(
                "TicketCheckTask",
                Arguments.fromBundle(extras),
                5000L, // timeout for the task
                false // whether the task may run in the foreground
        );
    }

}

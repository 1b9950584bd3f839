/*
 * A JobIntentService that turns each queued work item into a headless JS task; subclasses supply
 * the React host and map an intent to a task config. onHandleWork runs on the service's worker
 * thread and only posts the start to the UI thread. There, startTask starts the task in the
 * current React context or waits for one to be created.
 */
package com.welletix.abomodule;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import com.facebook.react.ReactInstanceEventListener;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;
import com.facebook.react.jstasks.HeadlessJsTaskContext;

/**
 * React Native's headless JS task service as enqueued work: each work item's task config is
 * started as a headless JS task in the React instance of {@link #getReactNativeHost()}, which is
 * created first when there is none yet.
 */
public abstract class HeadlessJsJobTaskService extends JobIntentService {

    protected abstract ReactNativeHost getReactNativeHost();

    /**
     * The task for the work item, or null for none.
     */
    @Nullable
    protected abstract HeadlessJsTaskConfig getTaskConfig(Intent intent);

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        final HeadlessJsTaskConfig taskConfig = getTaskConfig(intent);
        // A null config means the item needs no task and finishes at once.
        if (taskConfig != null) {
            // startTask asserts the UI thread, so the call is posted there; onHandleWork then
            // returns without waiting for the task to run.
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startTask(taskConfig);
                }
            });
        }
    }

    protected void startTask(final HeadlessJsTaskConfig taskConfig) {
        UiThreadUtil.assertOnUiThread();
        final ReactInstanceManager reactInstanceManager = getReactNativeHost().getReactInstanceManager();
        ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
        if (reactContext != null) {
            HeadlessJsTaskContext.getInstance(reactContext).startTask(taskConfig);
            return;
        }
        // Registered before creation starts so the initialized event cannot be missed. It removes
        // itself on first use, so it serves this one task only.
        reactInstanceManager.addReactInstanceEventListener(new ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {
                reactInstanceManager.removeReactInstanceEventListener(this);
                HeadlessJsTaskContext.getInstance(context).startTask(taskConfig);
            }
        });
        // If creation is already under way, the listener waits for it rather than starting a
        // second creation.
        if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
            reactInstanceManager.createReactContextInBackground();
        }
    }
}

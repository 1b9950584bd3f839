/*
 * Builds a one-time WorkManager request for the worker class, tagged with its full class name. It
 * is not unique work, so each call queues another run even when one is pending.
 */
package de.rendavia.mticket.services;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

/**
 * Runs a shop worker once, tagged with its class name, so that the shop can cancel it by that tag.
 */
public final class ShopWork {
    private ShopWork() {
    }

    public static void enqueue(Context context, Class<? extends ListenableWorker> worker) {
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(worker).addTag(worker.getName()).build());
    }
}

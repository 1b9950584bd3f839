/*
 * Base for sync services that records when a sync last finished, under a preference key chosen by
 * each subclass, and adds the HTTP status of the pending request to the error bundle when a sync
 * fails. The manifest subclass sets mSyncRequest before running it and calls super.handleIntent
 * only after a successful run, so the time is stored only then.
 */
package de.rendavia.mticket.services.sync;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import de.rendavia.mticket.exception.HttpStatusException;
import de.rendavia.mticket.exception.RequestException;
import de.rendavia.mticket.exception.SilentException;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.request.RequestCallback;
import de.rendavia.mticket.services.BaseHttpService;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PrefsUtil;

import java.io.IOException;

public abstract class SyncService<T extends RequestCallback> extends BaseHttpService {
    public MobileShopPrefKey mPrefKey;
    public T mSyncRequest;

    public SyncService(final MobileShopPrefKey prefKey) {
        this.mPrefKey = prefKey;
    }

    @Override
    public Bundle doInCaseofException(Exception exception, Bundle bundle) {
        HttpResponseStatus status = null;
        if (mSyncRequest != null && mSyncRequest.getHttpResponse() != null) {
            status = mSyncRequest.getHttpResponse().getStatus();
        }
        if (status != null) {
            bundle.putParcelable("http_response_status", status);
        }
        return super.doInCaseofException(exception, bundle);
    }

    public long getLastSyncDate() {
        // The -1 default is returned when no sync time has been stored yet.
        return PrefsUtil.getLong(getApplicationContext(), mPrefKey, -1L);
    }

    @Override
    public void handleIntent(final Intent intent) throws HttpStatusException, RequestException, IOException, SilentException {
        // elapsedRealtime counts from boot, deep sleep included, as the readers of the stored
        // value take it; it restarts low after a reboot.
        final long time = SystemClock.elapsedRealtime();
        updateLastSyncDateOnSharedPrefs(time);
    }

    public boolean isFirstSync() {
        // Stored times come from elapsedRealtime, which is never negative, so only the -1 default
        // makes this true.
        return getLastSyncDate() < 0;
    }

    public void updateLastSyncDateOnSharedPrefs(long time) {
        PrefsUtil.put(getApplicationContext(), mPrefKey, time);
    }
}

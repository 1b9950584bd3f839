/*
 * Downloads queued network maps one at a time as a bound, started foreground service. The head of
 * mapQueue is the map being fetched: startNextDownload runs a MapDownloader for it, and
 * DownloadCallback reports progress, errors and completion. Callback events are posted to a
 * main-looper handler, which updates downloadProgress and informs the listeners.
 * onDownloadFinished then removes the head and calls startNextDownload again, and this repeats
 * until the queue is empty and the service stops itself. One shared notification shows the current
 * map, its percent and an "n of m" count built from completedCount and the queue size.
 */
package de.talnolor.maps;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.core.data.download.MapDownloadListener;
import app.core.data.status.ResultCode;
import app.core.maps.download.MapDownloader;
import app.core.notification.util.NotificationIds;

import common.ui.text.ErrorMessages;

import de.talnolor.common.R;
import de.talnolor.main.TalnolorApp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import talnolor.NetworkMap;

public final class NetworkMapService extends Service {
    /**
     * Drawn once when the class loads and used for both startForeground and every progress update,
     * so each update replaces the same notification.
     */
    public static final int NOTIFICATION_ID = NotificationIds.next();

    /**
     * The map being downloaded stays at the head until onDownloadFinished polls it, so the queue
     * size still counts it.
     */
    public final LinkedList<NetworkMap> mapQueue = new LinkedList<>();
    /**
     * Percent per map id; a LinkedHashMap keeps insertion order for listeners, and an entry is
     * removed once its map finishes.
     */
    public Map<String, Integer> downloadProgress = new LinkedHashMap<>();
    /**
     * Download callbacks post here so that listener calls, marked MainThread, and queue changes
     * run on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public MapDownloader downloadTask;
    /**
     * Set true when a download starts and false in onDownloadFinished.
     */
    public boolean downloading;

    /**
     * Maps finished since the queue was last found empty; reset to 0 at that point so the next
     * batch counts from 1.
     */
    public int completedCount;

    /**
     * Built once in onCreate and reused, so the progress value set by onProgress carries into each
     * later update.
     */
    public NotificationCompat.Builder notificationBuilder;
    /**
     * Assigned in createNotification, so it stays null until onCreate has run.
     */
    public NotificationManagerCompat notificationManager;

    public List<NetworkMapListener> listeners = new ArrayList<>();

    public interface NetworkMapListener {

        @MainThread
        void onProgressMap(Map<String, Integer> progress);

        @MainThread
        void onMapRemoved(String name);

        @MainThread
        void onDownloadResult(ResultCode status);
    }

    public final class LocalBinder extends Binder {
        public NetworkMapService getService() {
            return NetworkMapService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The builder must exist before onStartCommand hands it to startForeground.
        notificationBuilder = createNotification(true, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The queue is cleared afterwards, so a finish posted late by the callback polls null and
        // returns without starting another download.
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        mapQueue.clear();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request, including the one startNextDownload sends to itself, promotes the
        // service to the foreground with the current notification.
        startForeground(NOTIFICATION_ID, notificationBuilder.build());
        return super.onStartCommand(intent, flags, startId);
    }

    @MainThread
    public final void startNextDownload() {
        if (mapQueue.isEmpty()) {
            // Passing true also removes the ongoing progress notification.
            stopForeground(true);
            stopSelf();
            completedCount = 0;
        } else {
            // Starting itself keeps the service running after clients unbind and leads to
            // onStartCommand, which calls startForeground.
            startService(new Intent(this, NetworkMapService.class));
            // element() only peeks, so the map stays queued until onDownloadFinished.
            NetworkMap networkMap = mapQueue.element();

            downloading = true;

            updateNotification();

            // The effective zip size is the total that DownloadCallback divides by to get a
            // percent.
            MapDownloader task = new MapDownloader(this, new DownloadCallback(this, networkMap.getEffectiveZipSize(), networkMap), new MapDownloadInfo(networkMap));
            task.start();
            downloadTask = task;
        }
    }

    /**
     * Marks the first queued map as finished, informs the listeners and starts the next download
     */
    public static final void onDownloadFinished(NetworkMapService service, boolean notifyRemoved) {
        service.downloading = false;
        // poll returns null when the queue was cleared, for example in onDestroy; in that case
        // nothing is counted and no next download starts.
        NetworkMap networkMap = service.mapQueue.poll();
        if (networkMap == null) {
            return;
        }
        service.completedCount++;
        service.downloadProgress.remove(networkMap.getId());
        for (NetworkMapListener listener : service.listeners) {
            listener.onProgressMap(service.downloadProgress);
            if (notifyRemoved) {
                listener.onMapRemoved(networkMap.getId());
            }
        }
        // Either starts the following map or, if none remain, stops the service.
        service.startNextDownload();
    }


    public final NotificationCompat.Builder createNotification(boolean hasProgress, boolean ongoing) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getString(R.string.haf_nav_title_network_map);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // On API 26 and later the channel must exist before notifications can be posted on
                // it; creating a channel that already exists performs no operation.
                NotificationChannel channel = new NotificationChannel("talnolor-networkmaps-channel", channelName, NotificationManager.IMPORTANCE_LOW);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }
        }
        notificationManager = NotificationManagerCompat.from(this);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, "talnolor-networkmaps-channel").setPriority(NotificationCompat.PRIORITY_HIGH);
        Intent intent = new Intent("ACTION_SHOW_STACK", null, this, TalnolorApp.class).putExtra("EXTRA_STACK", "networkmaps");
        // FLAG_UPDATE_CURRENT lets a later call with request code 10 replace the extras of an
        // existing pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(pendingIntent)
                .setSmallIcon(de.talnolor.android.R.drawable.haf_push_info_icon)
                .setOngoing(ongoing)
                .setOnlyAlertOnce(true);

        if (hasProgress) {
            // A maximum of 100 makes the progress value a percent.
            builder.setProgress(100, 0, false);
        }

        return builder;
    }

    public final void updateNotification() {
        NetworkMap firstMap = CollectionsKt.firstOrNull(mapQueue);
        // With completedCount 2 and three maps queued (the current one and two waiting), the
        // format arguments are 3 and 5.
        notificationBuilder.setContentTitle(firstMap != null ? firstMap.getDescription() : null).setContentText(getString(R.string.haf_network_downloading_message, completedCount + 1, completedCount + mapQueue.size()));

        if (notificationManager != null) {
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    /** Callback for the download of a single network map */
    public static final class DownloadCallback implements MapDownloadListener {
        public final int totalSize;

        public final NetworkMap networkMap;
        public final NetworkMapService service;

        public DownloadCallback(NetworkMapService service, int totalSize, NetworkMap networkMap) {
            this.service = service;
            this.totalSize = totalSize;
            this.networkMap = networkMap;
        }

        @Override
        public void onProgress(int written) {
            // Integer percent: 1500 bytes written of 6000 gives 150000 / 6000 = 25.
            int progress = written * 100 / totalSize;

            // The notification is updated on the calling thread, while the shared progress map is
            // only changed in the posted runnable.
            service.notificationBuilder.setProgress(100, progress, false);
            service.updateNotification();
            service.handler.post(new ProgressRunnable(this, progress));
        }

        @Override
        public void onError(ResultCode status) {
            // Cancelled downloads give no error notification; other errors get a separate,
            // non-ongoing notification under a fresh id, so it stays after the service leaves the
            // foreground.
            if (status.type != ResultCode.Type.CANCELLED) {
                NotificationCompat.Builder notification = service.createNotification(false, false);
                notification.setContentTitle(networkMap.getDescription()).setContentText(ErrorMessages.getMessage(service, status));

                if (service.notificationManager != null) {
                    service.notificationManager.notify(NotificationIds.next(), notification.build());
                }
            }
            // Listeners get the result first, and then the map is removed from the queue without
            // an onMapRemoved call.
            service.handler.post(new ResultRunnable(this, status));
        }

        @Override
        public void onComplete() {
            // On success the map is finished with notifyRemoved true, so listeners also get
            // onMapRemoved.
            service.handler.post(() -> onDownloadFinished(service, true));
        }

        public static final class ProgressRunnable implements Runnable {
            public final DownloadCallback downloadCallback;
            public final int progress;

            public ProgressRunnable(DownloadCallback downloadCallback, int progress) {
                this.downloadCallback = downloadCallback;
                this.progress = progress;
            }

            @Override
            public final void run() {
                // put replaces any earlier percent stored for the same map id.
                downloadCallback.service.downloadProgress.put(downloadCallback.networkMap.getId(), progress);

                for (NetworkMapListener callback : downloadCallback.service.listeners) {
                    callback.onProgressMap(downloadCallback.service.downloadProgress);
                }
            }
        }

        public static final class ResultRunnable implements Runnable {
            public final DownloadCallback downloadCallback;
            public final ResultCode result;

            public ResultRunnable(DownloadCallback downloadCallback, ResultCode result) {
                this.downloadCallback = downloadCallback;
                this.result = result;
            }

            @Override
            public final void run() {
                for (NetworkMapListener callback : downloadCallback.service.listeners) {
                    callback.onDownloadResult(result);
                }

                onDownloadFinished(downloadCallback.service, false);
            }
        }
    }

    /**
     * Passes a queued map's URIs, size and zip flag to MapDownloader.
     */
    public final class MapDownloadInfo implements MapDownloader.Source {
        public final NetworkMap networkMap;

        public MapDownloadInfo(NetworkMap networkMap) {
            this.networkMap = networkMap;
        }

        @Override
        public String getZipUri() {
            return networkMap.getZipUri();
        }

        @Override
        public String getImageUri() {
            return networkMap.getUri();
        }

        @Override
        public String getZipFileName() {
            // The name is the map's file base name plus ".zip"; a null base name throws
            // NullPointerException instead of producing "null.zip".
            StringBuilder sb = new StringBuilder();
            String name = networkMap.getFileBaseName();
            if (name == null) {
                throw new NullPointerException();
            }
            sb.append(name).append(".zip");
            return sb.toString();
        }

        @Override
        public String getImageFileName() {
            StringBuilder sb = new StringBuilder();
            String name = networkMap.getFileBaseName();
            if (name == null) {
                throw new NullPointerException();
            }
            sb.append(name).append(".png");
            return sb.toString();
        }

        @Override
        public boolean isZipped() {
            return networkMap.hasZipInfo();
        }

        @Override
        public int getSize() {
            return networkMap.getEffectiveZipSize();
        }
    }
}

/*
 * Background job that fetches the manifest, from the session or guest endpoint, and replaces the
 * stored semesters, dates, htaccess entries and resources with its contents. It then downloads
 * messages, products and product presets only when their manifest hash differs from the saved one
 * or a full refresh is forced. start decides from the last sync time whether to enqueue the job,
 * and handleIntent runs the steps in a fixed order, storing the sync time through the base class
 * only after a non-null manifest. The product and preset hashes are saved only after their data is
 * stored, so a null or failed download is retried on the next sync.
 */
package de.rendavia.mticket.services.sync.manifest;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.common.Clock;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.database.TableStore;
import de.rendavia.mticket.exception.HttpStatusException;
import de.rendavia.mticket.exception.RequestException;
import de.rendavia.mticket.exception.SilentException;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.log.BaseLogEntry;
import de.rendavia.mticket.model.log.LogEntry;
import de.rendavia.mticket.model.manifest.ManifestGroup;
import de.rendavia.mticket.model.manifest.MessagesResponse;
import de.rendavia.mticket.model.manifest.Manifest;
import de.rendavia.mticket.model.manifest.ManifestEntry;
import de.rendavia.mticket.model.manifest.Message;
import de.rendavia.mticket.model.preset.ProductPreset;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.storage.LogMessageColumns;
import de.rendavia.mticket.storage.manifest.HtaccessStorageColumns;
import de.rendavia.mticket.storage.manifest.ManifestDateColumns;
import de.rendavia.mticket.storage.manifest.MessageColumns;
import de.rendavia.mticket.storage.manifest.MessageHistoryColumns;
import de.rendavia.mticket.storage.manifest.SemesterColumns;
import de.rendavia.mticket.storage.product.FavoriteColumns;
import de.rendavia.mticket.storage.product.LabelFactory;
import de.rendavia.mticket.storage.product.ProductPresetColumns;
import de.rendavia.mticket.storage.resource.ResourceListStore;
import de.rendavia.mticket.storage.cache.ProductCacheHelper;
import de.rendavia.mticket.request.manifest.GuestManifestRequest;
import de.rendavia.mticket.request.manifest.ManifestRequest;
import de.rendavia.mticket.request.manifest.MessagesRequest;
import de.rendavia.mticket.request.RequestCallback;
import de.rendavia.mticket.request.manifest.CategoriesResponse;
import de.rendavia.mticket.request.manifest.GuestProductsRequest;
import de.rendavia.mticket.request.manifest.ProductPresetsRequest;
import de.rendavia.mticket.request.manifest.SessionProductsRequest;
import de.rendavia.mticket.services.BaseHttpService;
import de.rendavia.mticket.services.resources.ResourceService;
import de.rendavia.mticket.services.sync.SyncService;
import de.rendavia.mticket.session.SessionManager;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PrefsUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ManifestSyncService extends SyncService<RequestCallback<Manifest>> {

    /**
     * Intent extra; when true, handleIntent downloads messages, products and presets whatever the
     * hashes say, and start enqueues regardless of cache age.
     */
    public static final String FORCE_COMPLETE_REFRESH = "force_complete_refresh";

    public static final String TAG = "ManifestSyncService";

    /**
     * Unique job ID for this service.
     */
    public static final int JOB_ID = 2222;
    /******************************************************************************
     * Static stuff
     *****************************************************************************/
    public static final long CACHE_TIME_MS = 1000 * 60 * 20; // 20 min
    public static final int ID_NONE = -1;
    // the combined result code if messages could be downloaded
    public static final int RESULT_MESSAGE_DOWNLOAD_SUCCESSFUL = 20;
    // the combined result code if messages could not be downloaded
    public static final int RESULT_MESSAGE_DOWNLOAD_FAILED = 21;
    // the combined result code if no new messages are available (hash didn't change)
    public static final int RESULT_MESSAGE_DOWNLOAD_NO_CHANGES = 22;
    /**
     * The last intent enqueued by start. stop uses it, and it is replaced on each enqueue because
     * the field is static.
     */
    public static Intent sIntent;

    public ManifestSyncService() {
        super(MobileShopPrefKey.LAST_MANIFEST_SYNC);
    }


    /** Download and store all messages */
    private void downloadAndStoreMessages(Intent intent, String hash) {
        RequestCallback<MessagesResponse> messagesRequest = new MessagesRequest(this);

        try {
            //delete all regular messages at first
            TableStore<Message> messageStore = new MessageColumns(DatabaseProvider.getInstance(this));
            // Deletion runs before the request, so a request that throws leaves the table empty;
            // the hash is not saved then, so the next sync downloads again.
            messageStore.deleteAll();

            //store new regular messages
            MessagesResponse messagesResp = messagesRequest.execute();
            if (messagesResp != null) {
                messageStore.insertAll(messagesResp.getMessages());
            }

            //clean up the message history
            new MessageHistoryColumns(DatabaseProvider.getInstance(this)).deleteObsolete();


            // Also reached when the response was null, so the hash is recorded even though no
            // messages were inserted.
            PrefsUtil.put(this, MobileShopPrefKey.MESSAGES_HASH, hash);

            sendResult(getReceiver(intent), RESULT_MESSAGE_DOWNLOAD_SUCCESSFUL, getServiceResultBundle());
        } catch (HttpStatusException | RequestException | IOException | SilentException exp) {
            LogCat.stackTrace("ManifestSyncService", exp);
            // The failure is reported rather than thrown, so handleIntent goes on with products
            // and presets.
            sendResult(getReceiver(intent), RESULT_MESSAGE_DOWNLOAD_FAILED, getServiceResultBundle());
        }

    }

    /**
     * Turns the key-to-product map from the server into ProductPreset rows and replaces the table
     * with them. On a null response or any request exception it logs and returns without saving
     * the hash, so isProductPresetdUpdateRequired stays true for the next sync; nothing is
     * rethrown.
     */
    private void downloadProductPresets(final String hash) {
        final RequestCallback<Map<String, CartProduct>> request;
        request = new ProductPresetsRequest(getApplicationContext());
        try {

            final Map<String, CartProduct> productPresets = request.execute();
            if (productPresets == null) {
                LogCat.e(TAG, "productPresets failed or empty");
                return;
            }
            final List<ProductPreset> presetList = new ArrayList<>();
            for (final Map.Entry<String, CartProduct> productPresetEntry : productPresets.entrySet()) {
                final ProductPreset productPreset = new ProductPreset();
                productPreset.setKey(productPresetEntry.getKey());
                productPreset.setProduct(productPresetEntry.getValue());
                presetList.add(productPreset );
            }

            // Old presets are deleted only once a non-null response exists, so a failed request
            // keeps the previous presets.
            final TableStore store = new ProductPresetColumns(DatabaseProvider.getInstance(getApplication()));
            store.deleteAll();
            store.insertAll(presetList);
            PrefsUtil.put(getApplicationContext(), MobileShopPrefKey.PRODUCT_PRESETS_HASH, hash);
        } catch (HttpStatusException | RequestException | IOException | SilentException exp) {
            LogCat.stackTrace(TAG, exp);
        }
    }


    /**
     * Unlike the message and preset downloads, request exceptions propagate to handleIntent and
     * end that run before favorites, presets, resources and the sync time are handled.
     */
    private void downloadProducts(LabelFactory labelFactory, String hash)
            throws HttpStatusException, RequestException, IOException, SilentException {
        final RequestCallback<CategoriesResponse> request;

        // use non-session request
        if (!SessionManager.hasSession(this)
                || !SessionManager.hasUserData(this)
                || !SessionManager.isSessionValid(this)) {
            // The guest endpoint is used if any of the three session checks fails. handleIntent
            // picks the manifest endpoint without the user-data check, so a valid session without
            // user data gets the session manifest but guest products.
            request = new GuestProductsRequest(getApplicationContext());
        }
        // use session request
        else {
            request = new SessionProductsRequest(getApplicationContext());
        }

        long timeStamp1 = SystemClock.elapsedRealtime();
        CategoriesResponse productResponse = request.execute();
        HttpResponseStatus status = request.getHttpResponse().getStatus();
        int responseCode = status.getStatusCode();

        long timeStamp2 = SystemClock.elapsedRealtime();
        storeProducts(labelFactory, productResponse, hash);

        long timeStamp3 = SystemClock.elapsedRealtime();
    }

    /**
     * Checks if the productPreset hash from the manifest differs from the product hash saved on the client
     *
     * @param productPresetsHash product hash
     * @return true if it differs, otherwise false
     */
    private boolean isProductPresetdUpdateRequired(final String productPresetsHash) {
        // If the manifest hash is null, equals returns false, so an update is requested.
        final String lastProductHash = PrefsUtil.getString(getApplicationContext(),
                MobileShopPrefKey.PRODUCT_PRESETS_HASH, "");
        return !lastProductHash.equals(productPresetsHash);
    }

    /**
     * Checks if the product hash from the manifest differs from the product hash saved on the client
     *
     * @param productHash product hash
     * @return true if it differs, otherwise false
     */
    private boolean isProductUpdateRequired(String productHash) {
        // Same comparison as for presets: a null manifest hash also counts as changed.
        String lastProductHash = PrefsUtil.getString(getApplicationContext(), MobileShopPrefKey.PRODUCT_HASH, "");
        return !lastProductHash.equals(productHash);
    }


    public static boolean isRunning(@NonNull Context context) {
        // The check is by class name through the base class, so start does not enqueue a second
        // run while one is active.
        return BaseHttpService.isRunning(context, ManifestSyncService.class.getName());
    }

    /**
     * Writes a message to the log and stores it as a log entry in the database
     */
    private void saveLogMessage(LogEntry.Type type, String errorType, String message) {
        LogCat.w(TAG, errorType + ": " + message);
        BaseLogEntry logEntryApi = new LogEntry(type, errorType, getApplicationContext());
        logEntryApi.setMessage(message);
        LogMessageColumns logMessageColumns = new LogMessageColumns(DatabaseProvider.getInstance(this));
        logMessageColumns.insert(logEntryApi);
    }

    public static boolean start(Context context,
                                ResultReceiver receiver,
                                boolean forceCompleteRefresh,
                                String source) {
        Clock.setSyncSource(context, source);
        // The method returns true only when a job was enqueued: a refresh is forced or the cache
        // is stale, the context is non-null and no run is active.
        boolean startWithForce = false;
        if (!forceCompleteRefresh) {
            long now = SystemClock.elapsedRealtime();
            long lastSyncDate = Clock.getLastSyncTime(context);
            // The cache is fresh only when 0 <= last <= now <= last + 1,200,000 ms. Last 100,000
            // and now 1,000,000 is fresh; last 2,000,000 and now 1,000,000 (after a reboot)
            // starts a sync.
            if (!(lastSyncDate <= now && lastSyncDate >= 0 && now <= lastSyncDate + CACHE_TIME_MS)) {
                startWithForce = true;
            }

        } else {
            startWithForce = true;
        }

        if (startWithForce && context != null && !isRunning(context)) {
            sIntent = new Intent(context, ManifestSyncService.class);
            sIntent.putExtra("result_receiver", receiver);
            // The extra carries the caller's flag, not startWithForce, so a sync started only
            // because the cache is stale still skips messages, products and presets whose hashes
            // are unchanged.
            sIntent.putExtra(FORCE_COMPLETE_REFRESH, forceCompleteRefresh);
            JobIntentService.enqueueWork(context, ManifestSyncService.class, JOB_ID, sIntent);

            return true;
        }


        return false;
    }

    public static boolean stop(Context context) {
        // sIntent is null until start has enqueued a job, and then false is returned.
        if (sIntent != null) {
            return context.stopService(sIntent);
        }
        return false;
    }

    /**
     * Writes the categoriesTree to shared prefs, nothing happens if categoriesResponse is null
     */
    private void storeCategoriesTree(CategoriesResponse categoriesResponse) {
        if (categoriesResponse != null) {
            PrefsUtil.put(getApplicationContext(), MobileShopPrefKey.CATEGORIES_TREE, categoriesResponse.getCategoriesTree());
        }

    }

    /**
     * Each table is cleared and then refilled from the manifest. Semesters are cleared even when
     * the manifest has none, whereas the htaccess table keeps its old rows when getHtaccessGroups
     * is null, and the anonymous type keeps its old value when absent.
     */
    private void storeManifest(Manifest manifest) {
        //add semesters to db
        TableStore<ManifestEntry> semesterTableStore = new SemesterColumns(mDatabaseProvider);
        semesterTableStore.deleteAll();
        if (manifest.getSemesters() != null) {
            for (Map.Entry<Integer, List<ManifestEntry>> entry : manifest.getSemesters().entrySet()) {
                // update semester on its manifests
                for (ManifestEntry me : entry.getValue()) {
                    // The semester number exists only as the map key, so it is copied onto each
                    // entry before insert; key 3 with two entries stores both rows with semester
                    // 3.
                    me.setSemester(entry.getKey());
                }
                semesterTableStore.insertAll(entry.getValue());
            }
        }

        //add manifest dates to db
        TableStore<Date> manifestDateStore = new ManifestDateColumns(mDatabaseProvider);
        manifestDateStore.deleteAll();
        manifestDateStore.insertAll(manifest.getDates());

        //clear htaccess and add new htaccessGroups
        if (manifest.getHtaccessGroups() != null) {
            List<ManifestGroup> groupList = manifest.getHtaccessGroups();
            // Two per group is only an initial capacity; the list grows when groups hold more
            // entries.
            List<ManifestEntry> htaccessEntries = new ArrayList<>(groupList.size() * 2);
            for (ManifestGroup group : groupList) {
                htaccessEntries.addAll(group.getEntries());
            }
            TableStore htaccessStore = new HtaccessStorageColumns(mDatabaseProvider);
            htaccessStore.deleteAll();
            htaccessStore.insertAll(htaccessEntries);
        }

        //add resources
        ResourceListStore labelListStore = new ResourceListStore(this, mDatabaseProvider);
        labelListStore.replaceList(manifest.getResources());

        //save the anonymous type
        if (manifest.getAnonymousType() != null) {
            PrefsUtil.put(getApplicationContext(), MobileShopPrefKey.ANONYMOUS_TYPE, manifest.getAnonymousType());
        }
    }

    /**
     * Stores the labels, stores the categoriesTree in shared prefs,
     * updates the product cache if the backend has personal topseller
     * and saves the product hash
     */
    private void storeProducts(LabelFactory labelFactory, CategoriesResponse productEndpointResponse, String productHash) {
        if (productEndpointResponse == null) {
            LogCat.e(TAG, "productEndpointResponse failed or empty");
            return;
        }

        // Labels are replaced only after a non-null response, so a failed fetch keeps the old
        // labels.
        labelFactory.deleteAll();
        labelFactory.insertAll(productEndpointResponse.getLabels());
        storeCategoriesTree(productEndpointResponse);

        Backend backend = BackendManager.getActiveBackend();
        // The product cache is refreshed only for backends with personal topsellers, and only
        // after the new labels and tree are stored.
        if(backend.hasPersonalTopseller()) {
            ProductCacheHelper.update(getApplicationContext());
        }


        // The hash is saved last, so an exception in the steps above leaves the old hash and a
        // later sync downloads the products again.
        PrefsUtil.put(getApplicationContext(), MobileShopPrefKey.PRODUCT_HASH, productHash);
    }

    @Override
    public void handleIntent(Intent intent) throws HttpStatusException, RequestException, IOException, SilentException {
        long timeStamp1 = System.currentTimeMillis();

        final Backend backend = BackendManager.getActiveBackend();

        // The session manifest needs an existing and valid session; otherwise the guest manifest
        // is fetched.
        if (SessionManager.hasSession(getApplicationContext()) && SessionManager.isSessionValid(this)) {
            mSyncRequest = new ManifestRequest(getApplicationContext());
        } else {
            //using GuestRequest
            mSyncRequest = new GuestManifestRequest(getApplicationContext());
        }

        final Manifest manifest = mSyncRequest.execute();
        // The field is cleared as soon as execute returns, so doInCaseofException adds an HTTP
        // status only when the manifest request itself failed.
        mSyncRequest = null;

        if (manifest != null) {
            storeManifest(manifest);

            boolean forceCompleteRefresh = intent.getBooleanExtra(FORCE_COMPLETE_REFRESH, false);
            // download messages if necessary
            String lastMessageHash = null;
            if (manifest.getMessagesHash() != null) {
                lastMessageHash = PrefsUtil.getString(this, MobileShopPrefKey.MESSAGES_HASH, "");
                // equalsIgnoreCase treats hashes that differ only in letter case as unchanged,
                // unlike the case-sensitive product and preset checks.
                if (forceCompleteRefresh || !lastMessageHash.equalsIgnoreCase(manifest.getMessagesHash())) {
                    downloadAndStoreMessages(intent, manifest.getMessagesHash());
                } else {
                    sendResult(getReceiver(intent), RESULT_MESSAGE_DOWNLOAD_NO_CHANGES, getServiceResultBundle());
                }
            } else {
                // A manifest without a messages hash removes all stored messages, and no message
                // result code is sent.
                new MessageColumns(DatabaseProvider.getInstance(this)).deleteAll();
            }

            // store products
            LabelFactory labelFactory = new LabelFactory(mDatabaseProvider);
            // Downloading products may throw, which ends this run here; favorites are cleaned up
            // after products may have been replaced.
            if (forceCompleteRefresh || (isProductUpdateRequired(manifest.getProductHash()))) {
                downloadProducts(labelFactory, manifest.getProductHash());
            }
            new FavoriteColumns(mDatabaseProvider).cleanUp();


            // store product presets
            if (forceCompleteRefresh || isProductPresetdUpdateRequired(manifest.getProductPresetsHash())) {
                downloadProductPresets(manifest.getProductPresetsHash());
            }

            //schedule download of resources
            ResourceService.start(getApplicationContext(), backend, manifest);

            //set Version
            if (!Backend.getLibraryVersion().equals(PrefsUtil.getString(this, MobileShopPrefKey.TICKEOS_VERSION, null))) {
                // Version and date are written only when the stored version differs, so the date
                // marks when this version was first seen by a sync.
                PrefsUtil.put(this, MobileShopPrefKey.TICKEOS_VERSION, Backend.getLibraryVersion());
                PrefsUtil.put(this, MobileShopPrefKey.TICKEOS_VERSION_DATE, Clock.now());
            }

            // Reached only with a non-null manifest and no exception, so the base class stores the
            // sync time only for a run that got this far.
            super.handleIntent(intent);
        } else {
            LogCat.e(TAG, "Returned BaseManifest object is null");
        }
    }

    @Override
    public void sendSuccessResult(Intent intent) {
        // The success code 1 is separate from the message codes 20 to 22 sent earlier in
        // handleIntent.
        sendResult(getReceiver(intent), 1, getServiceResultBundle());
    }

    @Override
    public String getServiceName() {
        return TAG;
    }

}

package de.rendavia.mticket.services;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.exception.HttpStatusException;
import de.rendavia.mticket.exception.SilentException;
import de.rendavia.mticket.request.ErrorResponse;
import de.rendavia.mticket.request.HttpResponseStatus;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

/**
 * Base class for services that do their work in a {@link JobIntentService} and report
 * the result to a {@link ResultReceiver} provided with the intent.
 */
public abstract class BaseHttpService extends JobIntentService {

    //***************
    // FINALS
    //***************
    public static final String TAG = "BaseHttpService";

    /** Used to transport Exception Objects with {@link ResultReceiver}. */
    public static final String EXCEPTION = "exception";
    /** {@link android.os.Bundle} identifier for HttpStatusResponses for Services {@link ResultReceiver}. */
    public static final String HTTP_RESPONSE_STATUS = "http_response_status";
    /** {@link #onHandleWork(Intent)} is running in error state e.g. HTTP Status 400. */
    public static final int RESULT_ERROR = -1;
    /** {@link #onHandleWork(Intent)} is running in broadcasting state e.g. sending continuous data. */
    public static final int RESULT_PROGRESS = 0;
    /** {@link #onHandleWork(Intent)} is finished to work in success state. */
    public static final int RESULT_OK = 1;
    /** The ResultReceiver provided in bundle */
    public static final String RESULT_RECEIVER = "result_receiver";
    /** The name of the Service. */
    public static final String SERVICE_NAME = "service_name";

    /** The ResultReceiver used for this process, could be got with a Intent. */
    public ResultReceiver mResultReceiver;
    /** Database provider */
    public DatabaseProvider mDatabaseProvider;

    /**
     * Check whether a service is running.
     * @param context the Android {@link Context}.
     * @param serviceClassName name of service class
     * @return true if service is running, false otherwise
     */
    public static boolean isRunning(@NonNull final Context context, final String serviceClassName) {
        // Any match makes the result true. The count is only compared with zero. Since Android 8
        // this list covers only the app's own services.
        int instancesRunning = 0;

        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningServiceInfo> apps = manager.getRunningServices(Integer.MAX_VALUE);
        // An empty list means nothing is running.
        if (apps.isEmpty()) {
            return false;
        }
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).service.getClassName().equals(serviceClassName)) {
                instancesRunning++;
            }
        }

        return (instancesRunning > 0);
    }

    /**
     * SilentException is never logged. Every other exception is logged with its full stack trace.
     */
    private void logBadParcelableException(final Exception e) {

        if (e instanceof SilentException) {
            return;
        }

        String logMsg = "";

        final StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        final String trace = sw.toString();

        logMsg += "Exception: " + trace;

        LogCat.e(e.getClass().getSimpleName() + ": " + e.getMessage(), logMsg);
    }

    /**
     * Enqueues work for the given service class.
     */
    public static void start(final Context context, final Class serviceClass, int JOB_ID, final Intent par) {
        JobIntentService.enqueueWork(context, serviceClass, JOB_ID, par);
    }

    /**
     * Puts the given exception into the bundle.
     * @param e exception to handle
     * @param bundle bundle with exception
     * @return a bundle with data (excpetion) attached
     */
    public Bundle doInCaseofException(final Exception e, final Bundle bundle) {
        // A null exception leaves the bundle unchanged, so the absence of EXCEPTION means no
        // exception object.
        if (e != null) {
            bundle.putSerializable(EXCEPTION, e);
        }
        return bundle;
    }

    /**
     * Use intent bundle to get the ResultReceiver. This method should only be called if you are sure that the
     * ResultReceiver is set in the intents bundle.
     * @param intent an intent from where we can get the result receiver
     * @return {@link ResultReceiver} from given intent bundle
     */
    public ResultReceiver getReceiver(final Intent intent) {
       // The receiver of the given intent is stored in mResultReceiver. A null intent returns the
       // stored value. Setting the class loader lets the receiver be unparceled. Any
       // unparceling failure is logged, and the stored value (possibly null) is returned.
       try {
           if (intent != null) {
               mResultReceiver = null;
               final Bundle bundle = intent.getExtras();
               if (bundle != null) {
                   bundle.setClassLoader(Thread.currentThread().getContextClassLoader());
                   mResultReceiver = (ResultReceiver) bundle.get(RESULT_RECEIVER);
               }
           }

       } catch (Exception e) {
           logBadParcelableException(e);
       }

        return mResultReceiver;
    }

    /**
     * Retrieve the service name
     * @return service name
     */
    public abstract String getServiceName();

    /**
     * Retrieve a new bundle, which is used by {@link #onHandleWork(Intent)} to send back serialializable data to caller.
     * Will also put the current name of service.
     * @return bundle
     */
    public Bundle getServiceResultBundle() {
        // Every result bundle starts with SERVICE_NAME, so a receiver can tell which service
        // answered.
        Bundle bundle = new Bundle();

        bundle.putString(SERVICE_NAME, getServiceName());

        return bundle;
    }

    /**
     * Handle the intent in a subclass.
     * @param intent data provided in a service call
     * @throws Exception might be a class inheriting from {@link Exception}
     */
    public abstract void handleIntent(Intent intent) throws Exception;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any subclass handleIntent, so subclasses can rely on the backend being
        // initialized.
        BackendManager.initialize(getApplicationContext());
        mDatabaseProvider = DatabaseProvider.getInstance(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        mDatabaseProvider.close();
        super.onDestroy();
    }

    @Override
    public void onHandleWork(@NonNull final Intent intent) {
        // Created before the try so both error paths add to a bundle that already carries
        // SERVICE_NAME.
        Bundle bundle = getServiceResultBundle();

        try {
            handleIntent(intent);
            // Runs only if handleIntent returns normally. The subclass must send its own
            // RESULT_OK.
            sendSuccessResult(intent);
        } catch (final HttpStatusException e) {
            final HttpResponseStatus respStatus = e.getHttpResponseStatus();

            if (respStatus != null) {
                bundle.putParcelable(HTTP_RESPONSE_STATUS, respStatus);

                // The parts are joined without separators, giving e.g. "StatusCode:
                // 400StatusCodeMessage:Bad RequestServerMessage: ...".
                String singleLineString = "StatusCode: " + respStatus.getStatusCode();
                singleLineString += "StatusCodeMessage:";
                singleLineString += respStatus.getStatusCodeMessage();
                singleLineString += "ServerMessage: ";
                singleLineString += respStatus.getServerMessage();

                logBadParcelableException("StatusCode " + respStatus.getStatusCode(), singleLineString);
            }

            sendResult(getReceiver(intent), RESULT_ERROR, bundle);
        } catch (final Exception e) {
            // Other failures send both a derived status and the raw exception under EXCEPTION.
            ErrorResponse errorResponse = new ErrorResponse(e);
            bundle.putParcelable(HTTP_RESPONSE_STATUS, errorResponse.getHttpResponseStatus());
            doInCaseofException(e, bundle);
            LogCat.stackTrace(TAG, e.getClass().getSimpleName() + ": " + e.getMessage(), e);

            logBadParcelableException(e);
            sendResult(getReceiver(intent), RESULT_ERROR, bundle);
        } finally {
            // The database is closed after every work item, whether it succeeded or failed.
            mDatabaseProvider.close();
        }
    }

    /**
     * Use this method for sending success result back to caller.
     * @param intent
     */
    public abstract void sendSuccessResult(final Intent intent);

    /**
     * Called when everything went well and servicedata can no be sent back to requesting class, Also called if a
     * exception was thrown.
     * @param intent
     * @param resultCode a integer highly recommended to be one of {@link #RESULT_OK}, {@link #RESULT_PROGRESS},
     *            {@link #RESULT_ERROR}
     * @param bundle serializable data to be sent to ResultReceiver
     */
    public void sendResult(final Intent intent, final int resultCode, final Bundle bundle) {
        sendResult(getReceiver(intent), resultCode, bundle);
    }

    /**
     * Sends the result to the given receiver, if there is one.
     * @see #sendResult(Intent, int, Bundle)
     * @param resultCode
     * @param bundle
     */
    public void sendResult(final ResultReceiver resultReceiver, final int resultCode, final Bundle bundle) {
        // With no receiver, the result is dropped without notice.
        if (resultReceiver != null) {
            resultReceiver.send(resultCode, bundle);
        }
    }

    private void logBadParcelableException(final String lineInfo, final String logMsg) {
        LogCat.e(TAG, lineInfo + "\n" + logMsg);
    }
}

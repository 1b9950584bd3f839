package de.rendavia.mticket.services.log;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.ConnectivityUtils;
import de.rendavia.mticket.common.ListPartitioner;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.exception.HttpStatusException;
import de.rendavia.mticket.exception.RequestException;
import de.rendavia.mticket.exception.SilentException;
import de.rendavia.mticket.init.AppInitializer;
import de.rendavia.mticket.model.log.LogEntry;
import de.rendavia.mticket.model.log.LogResponse;
import de.rendavia.mticket.storage.LogMessageColumns;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.request.log.LogRequest;

import java.io.IOException;
import java.util.List;

/**
 * Send all logs entries to the log endpoint, and keep track if an upload was successful.
 */
public class LogService extends JobIntentService {

    public static final String TAG = "LogService";

    /**
     * JobIntentService needs one fixed job ID per service class.
     */
    public static final int JOB_ID = 106;

    public static final int LOGS_PER_REQUEST_DEFAULT = 10;
    public static final int LOGS_PER_REQUEST_ERROR = 1;

    public static final int MAX_ERRORCOUNT = 3;

    /**
     * 3 * 60 * 60 * 1000 = 10,800,000 ms, well within int range.
     */
    public static final int RETRY_DELAY = 3 * 60 * 60 * 1000;   // three hours

    /**
     * The data will be stored in a database.
     */
    public LogMessageColumns mPeer;

    /**
     * Starts the {@link LogService}.
     * @param context The context.
     */
    public static void start(final Context context) {
        LogCat.v(TAG, "LogService starting now");
        final Intent intent = new Intent(context, LogService.class);
        JobIntentService.enqueueWork(context, LogService.class, JOB_ID, intent);
    }

    /**
     * Handle the response.
     * @param logResponse to the log request.
     */
    private void handleResponse(final LogResponse logResponse) {
        LogCat.v(TAG, "handleResponse");
        // A null response (the request threw) or a missing status leaves the entries untouched.
        // Their error count is not raised and they stay pending for the next run.
        if (logResponse == null || logResponse.getHttpResponseStatus() == null) {
            return;
        }

        LogCat.v(TAG, "handleResponse " + logResponse.getHttpResponseStatus());

        final HttpResponseStatus status = logResponse.getHttpResponseStatus();
        switch (status.getStatusCode()) {
            // Only 200 deletes entries, and it deletes those listed in the response.
            case HttpResponseStatus.OK:

                // all fine, remove logged messages
                mPeer.deleteLogs(logResponse.getLogEntries());
                break;

            // 503 keeps both the error count and the next attempt time as they were.
            case HttpResponseStatus.SYSTEM_MAINTENANCE:
                // no problem, don't raise error count
                break;

            default:
                raiseErrorCount(logResponse.getLogEntries());
                break;
        }
    }

    /**
     * Raise the errorcount of all log messages in this log response object.
     * @param logs The logs which produced the communication error.
     */
    private void raiseErrorCount(final List<LogEntry> logs) {
        LogCat.v(TAG, "raiseErrorCount");
        // One timestamp is used for the whole batch, e.g. now + 10,800,000 ms.
        final long nextAttempt = System.currentTimeMillis() + RETRY_DELAY;

        for (LogEntry le: logs) {
            le.setErrorCount(le.getErrorCount() + 1);
            le.setNextAttemptTime(nextAttempt);
        }

        mPeer.updateLogs(logs);
    }

    public void executeRequest(LogRequest logRequest) {
        LogResponse logResponse = null;
        // Failures are logged and swallowed, so one failed batch does not stop the batches after
        // it.
        try {
            logResponse = logRequest.execute();
        } catch (final HttpStatusException e) {
            LogCat.stackTrace(TAG, e);
        } catch (final RequestException e) {
            LogCat.stackTrace(TAG, e);
        } catch (final IOException e) {
            LogCat.stackTrace(TAG, e);
        } catch (SilentException e) {
            LogCat.stackTrace(TAG, e);
        }

        handleResponse(logResponse);
    }

    /**
     * The service is executed here, in a worker thread.
     * @param intent the triggering intent, for this worker cycle.
     */
    @Override
    public void onHandleWork(@NonNull final Intent intent) {
        LogCat.v(TAG, "onHandleWork()");

        // When offline, nothing is initialized, read or changed. Logs wait until the service is
        // started again.
        if (!ConnectivityUtils.isOnline(this)) {
            return;
        }

        AppInitializer.initialize(this);

        mPeer = new LogMessageColumns(DatabaseProvider.getInstance(this));

        // fetch all log messages, not yet successfully transmitted to server.
        List<LogEntry> logEntries = mPeer.getPendingLogs();

        // Sends in batches of 10, e.g. 25 pending entries become requests of 10, 10 and 5.
        final List<List<LogEntry>> partitions = ListPartitioner.partition(logEntries, LOGS_PER_REQUEST_DEFAULT);

        for (List<LogEntry> logs: partitions) {
            LogRequest logRequest = LogRequest.create(this, logs);
            executeRequest(logRequest);
        }

        // There might be some log entries, that were not correctly transmitted.
        // send them one by one.

        final List<List<LogEntry>> erroredLogsPartitions = ListPartitioner.partition(mPeer.getErroredLogs(),
                LOGS_PER_REQUEST_ERROR);

        for (List<LogEntry> logs: erroredLogsPartitions) {
            LogRequest logRequest = LogRequest.create(this, logs);
            executeRequest(logRequest);
        }

        // Only reached after going online. The offline return creates no peer to close.
        mPeer.close();
    }
}

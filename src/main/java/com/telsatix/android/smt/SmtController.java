package com.telsatix.android.smt;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import codec.tlv.support.util.ByteUtils;

import java.util.Date;

/**
 * Entry point class of this Library. It provides access to NativeCommands methods and runs
 * certain operations (initialize, checkForUpdates) in background threads.
 */
public class SmtController {

    public static SmtController ourInstance;
    /**
     * Computing this tag calls getInstance(), so initialising this class already creates the
     * singleton and its NativeCommands.
     */
    public final static String LOG_TAG = getInstance().getClass().getSimpleName();

    public static final String PREFERENCES_KEY_CHECK_FOR_UPDATES_DATE_LAST_EXECUTION =
            "checkForUpdatesLastSuccess";
    public static final String PREFERENCES_KEY_CHECK_FOR_SERVER_ENVIRONMENT = "serverenv";
    public static final String SHARED_PREFERENCES_FILE_NAME = "com.telsatix.android.smt";
    public static final int MS_TO_SECONDS = 1000;
    /**
     * 24 * 60 * 60 seconds; this is the minimum gap between native checkForUpdates calls.
     */
    public static final int SECONDS_DAY = 86400;

    /**
     * Success return code for SMT functions.
     */
    public static final int SUCCESS = 0;

    /**
     * The library is not initialized.
     */
    public static final int ERROR_NOT_INITIALIZED = 65539;
    /**
     * The library is already initialized.
     */
    public static final int ERROR_ALREADY_INITIALIZED = 65538;
    /**
     * The library is busy.
     */
    public static final int ERROR_LIBRARY_BUSY = 65540;
    /**
     * The release certificate is expired.
     */
    public static final int ERROR_RELEASE_CERTIFICATE_EXPIRED = 65541;
    /**
     * A warning that indicates that the release certificate is about to expire. It can appear on
     * a successful call to isInitialized or checkForUpdates.
     */
    public static final int WARNING_RELEASE_CERTIFICATE_ABOUT_TO_EXPIRE = 65542;
    /**
     * Error code that indicates a network communication failure.
     */
    public static final int ERROR_NETWORK_COMMUNICATION = 196616;
    /**
     * Error code that indicates that an undefined internal error occurred.
     */
    public static final int ERROR_GENERAL_ERROR = 983041;
    /**
     * Error that shows that an invalid parameter was sent on the API call.
     */
    public static final int ERROR_INVALID_PARAMETER = 983043;
    /**
     * Error that indicates an invalid configuration for the Server Environment. To solve this
     * issue, it must be reset the SMT library.
     */
    public static final int ERROR_INVALID_SERVER_ENVIRONMENT = 983048;
    /**
     * Error returned when the device does not have internet connection.
     */
    public static final int ERROR_NO_INTERNET_CONNECTION = 983047;
    /**
     * Error code that indicates that the API function is being used incorrectly.
     */
    public static final int ERROR_API_MISUSE = 1048575;

    /**
     * Class that allows the access to the native commands of the SMT Library.
     */
    public NativeCommands mNativeCommands;

    public SmtController() {
        // Create the native commands bridge
        mNativeCommands = new NativeCommands();
    }

    /**
     * Counts a connecting network as available, and treats a missing ConnectivityManager as
     * online, so that the native call still gets tried.
     */
    private boolean checkInternetConnection(Context applicationContext) {

        boolean internetIsAvailable;

        // Get the current connectivity manager
        ConnectivityManager connectivityManager =
                (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // If the Connectivity Manager object is null, assume internet is available
        if (connectivityManager == null) {
            internetIsAvailable = true;
        } else {

            // Get the current network information
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            internetIsAvailable = networkInfo != null && networkInfo.isConnectedOrConnecting();
        }

        return internetIsAvailable;

    }

    /**
     * Checks the Server Environment against the saved one, saving it if none is saved yet.
     * Valid values are:
     * {@link ServerEnvironment PRODUCTION} and
     * {@link ServerEnvironment CUSTOMER_STAGING}.
     */
    private int checkServerEnvironment(Context applicationContext,
                                       String serverEnvironment) {

        // The first valid environment seen is pinned in preferences. A later call with the other
        // environment returns ERROR_INVALID_SERVER_ENVIRONMENT until terminate() clears
        // preferences. An unknown name gives the same error, because the SmtException is
        // swallowed; a null name throws NullPointerException, which is not caught.
        try {

            int newEnv = ServerEnvironment.asInt(serverEnvironment);

            // Get the current saved environment
            int currentEnv = getStoredServerEnvironment(applicationContext);

            // If there is no current environment saved, set it as the current
            if (currentEnv == -1) {

                saveServerEnvironment(applicationContext, newEnv);
                return SUCCESS;
            } else if (currentEnv == newEnv) {  // If the current environment is the new environment
                return SUCCESS;
            }

        } catch (SmtException e) {
            /* Left blank on purpose */
        }

        return ERROR_INVALID_SERVER_ENVIRONMENT;
    }

    /**
     * Get the singleton instance of this object.
     *
     * @return The instance of this singleton.
     */
    public static synchronized SmtController getInstance() {

        // Lazy creation is synchronized, but ourInstance is public and can be replaced from
        // outside.
        if (ourInstance == null) {
            ourInstance = new SmtController();
        }

        return ourInstance;
    }

    /**
     * Gets the saved Server Environment in integer format. If there isn't any environment saved, a
     * -1 is returned.
     *
     * @return Saved Server Environment, or -1 if there isn't any environment saved.
     */
    private int getStoredServerEnvironment(Context applicationContext)
            throws SmtException {

        SharedPreferences sharedPreferences = applicationContext
                .getSharedPreferences(
                        SHARED_PREFERENCES_FILE_NAME,
                        Context.MODE_PRIVATE
                );

        // Any stored value other than the two known environments reads as -1, so the next valid
        // environment overwrites it.
        int retrievedEnvironment = sharedPreferences.
                getInt(
                        PREFERENCES_KEY_CHECK_FOR_SERVER_ENVIRONMENT,
                        -1
                );

        // Check if the retrieved environment is in the correct range
        if (retrievedEnvironment == ServerEnvironment.asInt(ServerEnvironment.CUSTOMER_STAGING) ||
                retrievedEnvironment == ServerEnvironment.asInt(ServerEnvironment.PRODUCTION)) {
            return retrievedEnvironment;
        }

        return -1;
    }

    /**
     * Saves in the Shared Preferences the time of the last execution of check for updates.
     *
     * @param applicationContext Current application context.
     * @param checkTimeSeconds   The date in seconds, as received by the client.
     */
    private void saveCheckForUpdatesTime(Context applicationContext, long checkTimeSeconds) {

        SharedPreferences sharedPreferences = applicationContext
                .getSharedPreferences(
                        SHARED_PREFERENCES_FILE_NAME,
                        Context.MODE_PRIVATE
                );

        // apply() writes to disk asynchronously; readers in this process see the new value
        // immediately.
        sharedPreferences.
                edit().
                putLong(
                        PREFERENCES_KEY_CHECK_FOR_UPDATES_DATE_LAST_EXECUTION,
                        checkTimeSeconds
                ).
                apply();
    }

    /**
     * Saves the current Server Environment for the application.
     *
     * @param applicationContext  Current application context.
     * @param serverEnvironmentId The Server Environment ID to be saved.
     */
    private void saveServerEnvironment(Context applicationContext, int serverEnvironmentId) {

        SharedPreferences sharedPreferences = applicationContext
                .getSharedPreferences(
                        SHARED_PREFERENCES_FILE_NAME,
                        Context.MODE_PRIVATE
                );

        sharedPreferences.
                edit().
                putInt(
                        PREFERENCES_KEY_CHECK_FOR_SERVER_ENVIRONMENT,
                        serverEnvironmentId
                ).apply();
    }

    /**
     * Wrapper function of calls to the library method checkForUpdates(), run in a background
     * thread. The result is reported through the provided
     * {@link CheckForUpdatesCallbacks CheckForUpdatesCallbacks} interface. The native call is
     * only made if the last successful check is a day old or more (or in the future).
     *
     * @param applicationContext Current Application instance, necessary to reach device's internal
     *                           directories.
     * @param checkTime          The check time needed to determine if there was a full of day from
     *                           the last time a check for updates was called.
     * @param callbacks          Callback interface, that implements
     *                           {@link CheckForUpdatesCallbacks CheckForUpdatesCallbacks}.
     */
    public void checkForUpdates(Context applicationContext,
                                Date checkTime,
                                CheckForUpdatesCallbacks callbacks) {

        // A new thread is started on every call, and callbacks run on that thread, not on the
        // caller's thread.
        CheckForUpdatesTask checkForUpdatesTask = new CheckForUpdatesTask(
                applicationContext,
                callbacks,
                checkTime
        );

        new Thread(checkForUpdatesTask).start();

    }

    /**
     * This method provides a DynamicTicket object ready to be used by the client.
     *
     * @param content      Byte Array that holds the Static Ticket Data used to generate the Dynamic
     *                     Ticket payload.
     * @param timezoneType Timezone type used to generate the current Dynamic Ticket payload.
     * @return Dynamic Ticket object in internal Format.
     * @throws SmtException Thrown in case of a wrong argument or if an internal error occurred
     *                      during the Dynamic Ticket generation.
     */
    public DynamicTicket generateDynamicTicket(byte[] content, int timezoneType)
            throws SmtException {

        // Only content is validated here; timezoneType reaches the native code unchecked.
        if (content == null) {
            throw new SmtException(ERROR_INVALID_PARAMETER);
        }

        return mNativeCommands.generateDynamicTicket(content, timezoneType);

    }

    /**
     * Get the generated Client ID.
     *
     * @return String representing the Client ID.
     * @throws SmtException Thrown in case of error.
     */
    public String getClientId()
            throws SmtException {
        return mNativeCommands.getClientId();
    }

    /**
     * Gets the Client ID as an array of bytes, with the dashes removed.
     *
     * @return Byte array that represents current Client ID.
     * @throws SmtException Thrown to indicate an unexpected exception during operation.
     */
    public byte[] getClientIdAsByteArray()
            throws SmtException {

        // A null client ID from native code throws NullPointerException here.
        return ByteUtils.hexStringToByteArray(
                mNativeCommands
                        .getClientId()
                        .replace(
                                "-",
                                ""
                        )
        );

    }

    /**
     * Gets Core library version information.
     *
     * @return LibraryProperties instance with version information.
     */
    public LibraryProperties getLibraryProperties() {

        // The library version is fixed here; only the TAK version comes from native code.
        LibraryProperties properties = new LibraryProperties(
                "2.3.0",
                mNativeCommands.getVersion()
        );

        return properties;
    }

    /**
     * Wrapper function of calls to the library method initialize(), run in a background thread.
     * The result is reported through the provided {@link InitializeCallbacks InitializeCallbacks}
     * interface.
     *
     * @param applicationContext Current Application instance, necessary to reach device's internal
     *                           directories.
     * @param callbacks          Callback interface, that implements {@link InitializeCallbacks
     *                           InitializeCallbacks}.
     */
    public void initialize(Context applicationContext,
                           InitializeCallbacks callbacks) {

        InitializeTask initializeTask = new InitializeTask(
                applicationContext,
                callbacks
        );

        // Nothing here stops two initializations from running at once.
        new Thread(initializeTask).start();

    }

    /**
     * By a client invoked initialization check.</p>The library checks if it is already initialized
     * by client.
     *
     * @return A boolean indicating if library is initialized.
     * @throws SmtException Thrown if there was an error during initialization.
     */
    public boolean isInitialized(Context applicationContext,
                                 String serverEnvironment)
            throws SmtException {

        // Handle null pointer exception
        if (applicationContext == null) {
            // Validation order matters: the environment is checked and pinned before the native
            // call, so a mismatched environment never reaches the native library.
            throw new SmtException(ERROR_INVALID_PARAMETER);
        }

        // Check the server environments, if no environment exists, save the current one
        int serverEnvCheckResult = checkServerEnvironment(applicationContext, serverEnvironment);

        if (serverEnvCheckResult != SUCCESS) {
            throw new SmtException(serverEnvCheckResult);
        }

        // Cannot throw here, because checkServerEnvironment has already accepted this name.
        int serverEnvironmentInt = ServerEnvironment.asInt(serverEnvironment);

        int isInitializedResult = mNativeCommands.isInitialized(
                applicationContext.getFilesDir().getPath(),
                new ContextWrapper(applicationContext),
                serverEnvironmentInt
        );

        boolean returnResult = true;

        // Check if the return code is success or release certificate will expire soon
        if (isInitializedResult != SUCCESS &&
                isInitializedResult != WARNING_RELEASE_CERTIFICATE_ABOUT_TO_EXPIRE) {

            // The about-to-expire warning counts as initialized. Only ERROR_NOT_INITIALIZED maps
            // to false; any other code is thrown.
            if (isInitializedResult == ERROR_NOT_INITIALIZED) {
                returnResult = false;
            } else {
                throw new SmtException(isInitializedResult);
            }
        }

        return returnResult;
    }

    /**
     * This method reset the library state.
     *
     * @throws SmtException Thrown in case of an error.
     */
    public void terminate(Context applicationContext)
            throws SmtException {

        // Preferences are cleared only after a successful native reset. Clearing them drops the
        // pinned environment and the last check time, so the next checkForUpdates always calls
        // native code.
        boolean smtResetResult = mNativeCommands.resetSmt();

        if (smtResetResult) {

            // Remove all saved preferences
            applicationContext
                    .getSharedPreferences(
                            SHARED_PREFERENCES_FILE_NAME,
                            Context.MODE_PRIVATE
                    )
                    .edit()
                    .clear()
                    .apply();
        } else {
            throw new SmtException(ERROR_GENERAL_ERROR);
        }

    }

    /**
     * Thread Runnable that permmits to call the initialization function without hindering the UI
     * thread.
     */
    public class InitializeTask implements Runnable {

        /**
         * Uses its own NativeCommands rather than the controller's mNativeCommands.
         */
        public NativeCommands nativeCommands;
        public Context context;
        public InitializeCallbacks callbacks;

        /**
         * Class Constructor</p>
         *
         * @param applicationContext Current application context.
         * @param callbacks          Callback interface, which implements {@link InitializeCallbacks
         *                           InitializeCallbacks}.
         */
        public InitializeTask(Context applicationContext,
                              InitializeCallbacks callbacks) {

            // Set variables
            this.context = applicationContext;
            this.callbacks = callbacks;

            // Gets a new reference to the Core library
            nativeCommands = new NativeCommands();
        }

        /***
         * Notify failure to consume callback if it has been defined, or log warning otherwise.
         */
        public void reportFailure(int failureCode) {

            // Logged even when a callback exists.
            Log.e(LOG_TAG, "Initialize Failure: " + failureCode);

            if (callbacks != null) {
                callbacks.onInitializeFailure(failureCode);
            } else {
                Log.w(LOG_TAG, "Error Initialize failed and called without a defined callback!");
            }

        }

        /**
         * This method runs in a background thread, and it is the one that triggers the native
         * call for Initialize.
         */
        @Override
        public void run() {

            if (context == null) {
                reportFailure(ERROR_INVALID_PARAMETER);
                return;
            }

            // The no-connection code is preset, so the offline path reports it without touching
            // native code.
            int initializeResult = ERROR_NO_INTERNET_CONNECTION;

            // Check the internet connection
            boolean internetAvailable = checkInternetConnection(context);

            // If internet is available, operate
            if (internetAvailable) {
                initializeResult = nativeCommands.initialize();

                // If initialize was success, notify the success
                if (initializeResult == SUCCESS) {

                    if (callbacks != null) {
                        callbacks.onInitializeSuccess();
                    } else {
                        Log.w(LOG_TAG, "Error in Initialize, it succeed but called without a "
                                + "defined callback!");
                    }

                    return;

                }

            }

            // Reached when offline or when native initialize returns anything but SUCCESS.
            reportFailure(initializeResult);

        }
    }

    /**
     * Thread Runnable that permmits to call checkForUpdates Smt library call in background thread.
     */
    public class CheckForUpdatesTask implements Runnable {

        public Context context;
        public CheckForUpdatesCallbacks callbacks;
        public Date date;
        public long checkTimeSeconds;

        /**
         * Class Constructor.
         *
         * @param applicationContext Current application context.
         * @param callbacks          Callback interface, which implements {@link
         *                           CheckForUpdatesCallbacks}.
         * @param date               Current Date object to be sent to check for updates.
         */
        public CheckForUpdatesTask(Context applicationContext,
                                   CheckForUpdatesCallbacks callbacks,
                                   Date date) {

            // Set variables
            this.context = applicationContext;
            this.callbacks = callbacks;
            this.date = date;
        }

        /***
         * Notify success to consume callback if it has been defined, or log warning otherwise.
         */
        public void notifySuccess() {

            if (callbacks != null) {
                callbacks.onCheckForUpdatesSuccess();
            } else {
                Log.w(LOG_TAG,
                        "Error in check for updates, it succeeded but was used without a "
                                + "defined callback!");
            }

        }

        /**
         * Notify the failure to consume callback if it has been defined, or log warning otherwise.
         */
        public void notifyFailure(int failReason) {

            if (callbacks != null) {
                callbacks.onCheckForUpdatesFailure(failReason);
            } else {
                Log.w(LOG_TAG, "Error, check for updates failed and called without a "
                        + "defined callback!");
            }

        }

        /**
         * This method handles the check for updates request, verifying if there is a need to call
         * it, depending on last valid successful call date.
         */
        @Override
        public void run() {

            if (context == null || date == null) {
                notifyFailure(ERROR_INVALID_PARAMETER);
                return;
            }

            int checkForUpdatesResult;

            // Check the internet connection
            boolean internetAvailable = checkInternetConnection(context);

            // If no internet is available, stop
            if (!internetAvailable) {
                // The connection check comes before the 24-hour throttle, so an offline device
                // fails even when a check already succeeded within the last day.
                notifyFailure(ERROR_NO_INTERNET_CONNECTION);
                return;
            }

            SharedPreferences sharedPreferences = context
                    .getSharedPreferences(
                            SHARED_PREFERENCES_FILE_NAME,
                            Context.MODE_PRIVATE
                    );

            // Get the last checkForUpdate operation time, if it doesn't exist put -1
            long lastCheckForUpdatesTime = sharedPreferences.getLong(
                    PREFERENCES_KEY_CHECK_FOR_UPDATES_DATE_LAST_EXECUTION,
                    -1
            );

            // Milliseconds are truncated to whole seconds; for example 1 700 000 000 999 ms
            // becomes 1 700 000 000 s.
            checkTimeSeconds = date.getTime() / MS_TO_SECONDS;

            boolean checkForUpdatesFlag = false;

            // Check if check for updates is needed
            if (lastCheckForUpdatesTime == -1) {
                checkForUpdatesFlag = true;
            } else {

                // Calculate the difference between last check for updates success and current
                // check time
                long timeDiff = checkTimeSeconds - lastCheckForUpdatesTime;

                // If it's one day (24h) or more or negative difference
                if (timeDiff >= SECONDS_DAY /* 24h */ ||
                        timeDiff < 0) {
                    // Example: last check at 1000 s, now 87400 s gives a diff of 86400, so the
                    // check runs; at 87399 s it is skipped. A negative diff, meaning the clock
                    // went back, also forces a check.
                    checkForUpdatesFlag = true;
                }

            }

            // If needed, perform the check for updates operation
            if (checkForUpdatesFlag) {

                // Uses the controller's bridge, not one owned by this task.
                checkForUpdatesResult = mNativeCommands.checkForUpdates();

                // If check for updates succeeds
                if (checkForUpdatesResult == SUCCESS) {

                    // The time is saved only on success or warning, so a failed call is retried on
                    // the next request.
                    saveCheckForUpdatesTime(
                            context,
                            checkTimeSeconds
                    );

                    notifySuccess();
                    return;

                } else if (checkForUpdatesResult == WARNING_RELEASE_CERTIFICATE_ABOUT_TO_EXPIRE) {
                    // If this is a warning, log and continue
                    saveCheckForUpdatesTime(
                            context,
                            checkTimeSeconds
                    );

                    Log.i(LOG_TAG, "Check for updates success with warning: " +
                            checkForUpdatesResult);

                    if (callbacks != null) {
                        callbacks.onCheckForUpdatesWarning(checkForUpdatesResult);
                    } else {
                        Log.w(LOG_TAG, "Warning, check for updates finish successfully but was" +
                                " used without a defined callback!");
                    }

                    return;

                }

            } else { // The check for updates was already executed in the previous 24h, success

                // A skipped check is reported as plain success, even if the earlier check ended
                // with a warning.
                notifySuccess();
                return;
            }

            // Any native result other than SUCCESS or the expiry warning is passed on unchanged as
            // the failure code.
            notifyFailure(checkForUpdatesResult);
        }
    }

}

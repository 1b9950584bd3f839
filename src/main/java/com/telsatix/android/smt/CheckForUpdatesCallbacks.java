package com.telsatix.android.smt;

/**
 * Interface that declares callback methods for checkForUpdates.
 */
public interface CheckForUpdatesCallbacks {

    /**
     * Used to inform the client about a successful Check For Updates request.
     */
    void onCheckForUpdatesSuccess();

    /**
     * Used to inform the client about a warning during Check For Updates.
     *
     * @param errorCode Warning code.
     */
    @SuppressWarnings("UnusedParameters")
    void onCheckForUpdatesWarning(int errorCode);

    /**
     * Used to inform the client about an error that aborted Check For Updates.
     *
     * @param errorCode Abort error code.
     */
    void onCheckForUpdatesFailure(int errorCode);
}

package com.telsatix.android.smt;

/**
 * Interface that declares callback methods for Initialize.
 */
public interface InitializeCallbacks {

    /**
     * Used to inform the client about a successful call to Initialize().
     */
    void onInitializeSuccess();

    /**
     * Used to inform the client about an error that aborted Initialize().
     *
     * @param errorCode Abort error code.
     */
    void onInitializeFailure(int errorCode);
}

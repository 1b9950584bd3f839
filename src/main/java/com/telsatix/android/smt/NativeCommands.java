package com.telsatix.android.smt;

import android.content.ContextWrapper;

/**
 * Class that manages native calls to the library.
 */
public class NativeCommands {

    /**
     * Gets TAK Version string.
     *
     * @return TAK version string.
     */
    public native String getVersion();

    /**
     * Executes the initialization of the SMT Library.
     *
     * @return Initialization return code. It's 0 in case of success, otherwise it returns an error
     * code.
     */
    public native int initialize();

    /**
     * Checks for updates in the server.
     *
     * @return The result of the check for updates operation. It's 0 in case of success, otherwise
     * it returns an error or warning code.
     */
    public native int checkForUpdates();

    /**
     * Get the generated Client ID.
     *
     * @return String representing the Client ID.
     * @throws SmtException Thrown in case of error.
     */
    public native String getClientId() throws SmtException;

    /**
     * Generates a dynamic ticket object in internal format.
     *
     * @param dynamicContent - Byte Array that holds the Static Ticket Data used to generate the
     *                       Dynamic Ticket payload.
     * @param timezoneType   - Timezone type used to generate the current Dynamic Ticket payload.
     * @return Dynamic Ticket object in internal Format.
     */
    public native DynamicTicket generateDynamicTicket(byte[] dynamicContent, int timezoneType);

    /**
     * Checks for the current initialization status.
     *
     * @return Current initialization status. It's 0 in case of success (the Library is already
     * initialized), otherwise a warning or error code.
     */
    public native int isInitialized(String applicationPath, ContextWrapper context, int serverEnv);

    /**
     * Resets the SMT library. After calling this method, Initialize() method should be called.
     *
     * @return True in case of success, false otherwise.
     */
    public native boolean resetSmt();

    static {
        // Runs once, when this class is first loaded, and every native method here depends on it.
        // If the "smt" library cannot be found, that first use fails with UnsatisfiedLinkError.
        // SmtController builds a NativeCommands while initialising its own class, so loading
        // SmtController already triggers this.
        System.loadLibrary("smt");
    }
}

package talnolor;

import de.rendavia.mticket.backend.BackendManager;

/**
 * What the shop offers in this app, as the active backend and its licences decide.
 */
public final class AppSession {
    private static final AppSession INSTANCE = new AppSession();

    private AppSession() {
    }

    public static AppSession getInstance() {
        return INSTANCE;
    }

    public static AppSession get() {
        return INSTANCE;
    }

    public String getHost() {
        return BackendManager.getActiveBackend().getHost();
    }

    public boolean isBarcodeScanEnabled() {
        return BackendManager.getActiveBackend().hasQRCodeScanner();
    }

    public boolean isTicketSecuritySupported() {
        return BackendManager.getActiveBackend().hasSecureTicketing();
    }
}

/*
 * Answers session questions from the settings file alone, with no network call. isLoggedIn
 * combines three checks: a session id, a stored username, and a login time within the active
 * backend's lifetime. Auth type and authorization are plain reads of their keys.
 */
package de.rendavia.mticket.session;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PrefsUtil;

/**
 * The shop session as the settings hold it: the backend's session id, the signed-in customer and
 * the time of the login, which the backend's lifetime bounds.
 */
public final class SessionManager {
    private SessionManager() {
    }

    public static boolean hasSession(Context context) {
        return PrefsUtil.getString(context, MobileShopPrefKey.SESSION_ID, null) != null;
    }

    public static boolean hasUserData(Context context) {
        return PrefsUtil.getString(context, MobileShopPrefKey.CUSTOMER_USERNAME, null) != null;
    }

    /**
     * A session is valid for the backend's lifetime after the login.
     */
    public static boolean isSessionValid(Context context) {
        // -1 stands for no stored login time and fails the login >= 0 check.
        long login = PrefsUtil.getLong(context, MobileShopPrefKey.CUSTOMER_LOGIN_TIMESTAMP, -1L);
        // A login time in the future gives a negative age, which is rejected. With a lifetime of
        // 3,600,000 ms, a login 1,000,000 ms ago is valid; one 4,000,000 ms ago is not.
        long age = System.currentTimeMillis() - login;
        return login >= 0 && age >= 0 && age < BackendManager.getActiveBackend().getLifeTime();
    }

    public static boolean isLoggedIn(Context context) {
        return hasSession(context) && hasUserData(context) && isSessionValid(context);
    }

    public static MobileShopAuthType getAuthType(Context context) {
        String type = PrefsUtil.getString(context, MobileShopPrefKey.AUTH_TYPE, null);
        // valueOf throws IllegalArgumentException for a stored name that matches no constant.
        return type == null ? MobileShopAuthType.NONE : MobileShopAuthType.valueOf(type);
    }

    public static String getAuthorization(Context context) {
        return PrefsUtil.getString(context, MobileShopPrefKey.AUTHORIZATION, null);
    }
}

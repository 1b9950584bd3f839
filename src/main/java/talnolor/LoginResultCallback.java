/*
 * Reacts to a login result delivered in a Bundle. Only when the result string equals LOGIN_SUCCESS
 * does it store two preference flags, clear the shop session's pending purchase and post
 * CUSTOMER_CONFIRMED_PURCHASE on the session's event bus.
 */
package talnolor;

import android.os.Bundle;

import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PrefsUtil;

public final class LoginResultCallback implements BundleResultListener {
    public final LoginHandler loginHandler;

    public LoginResultCallback(LoginHandler loginHandler) {
        this.loginHandler = loginHandler;
    }

    @Override
    public final void onResult(Bundle bundle, String key) {
        BaseLoginHandler loginHandlerImpl = loginHandler;
        // The key argument is never read; only this string decides, and any other result leaves
        // preferences and session as they were.
        String loginResult = bundle.getString("LOGIN_RESULT_BUNDLE_KEY");
        if (loginResult.equals("LOGIN_SUCCESS")) {
            PrefsUtil.put(loginHandlerImpl.context, MobileShopPrefKey.CHECKBOX_FINGERPRINT_CONFIRMATION, true);
            PrefsUtil.put(loginHandlerImpl.context, MobileShopPrefKey.CHECKBOX_CONFIRM_PURCHASE, false);
            MobileShopSession mobileShopSession = ServiceAccess.getService(loginHandlerImpl.context).getShopSession();
            // Cleared before the post, so listeners reacting to the event already find no pending
            // purchase.
            mobileShopSession.pendingPurchase = null;
            mobileShopSession.eventBus.post(MobileShopPrefKey.CUSTOMER_CONFIRMED_PURCHASE);
        }
    }
}

/*
 * Forwards a virtual child's visibility change to the Android autofill service, only on API level
 * 27 or later.
 */
package talnolor;

import android.os.Build;
import android.view.View;
import android.view.autofill.AutofillManager;

public final class AutofillVisibilityNotifier {
    public final AutofillManager manager;

    public AutofillVisibilityNotifier(AutofillManager autofillManager) {
        this.manager = autofillManager;
    }

    public final void notifyVisibilityChanged(View view, int virtualId, boolean isVisible) {
        // notifyViewVisibilityChanged exists only from API 27, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= 27) {
            this.manager.notifyViewVisibilityChanged(view, virtualId, isVisible);
        }
    }
}

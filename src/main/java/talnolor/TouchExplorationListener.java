/*
 * Adapts an AndroidX touch exploration listener to the platform AccessibilityManager listener
 * interface and forwards each state change to it. equals and hashCode delegate to the wrapped
 * listener. As a result, two wrappers around the same listener are equal and hash alike, which a
 * listener collection needs so that a wrapper created later can remove one added earlier.
 */
package talnolor;

import android.view.accessibility.AccessibilityManager;

import androidx.core.view.accessibility.AccessibilityManagerCompat;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final AccessibilityManagerCompat.TouchExplorationStateChangeListener delegate;

    public TouchExplorationListener(AccessibilityManagerCompat.TouchExplorationStateChangeListener kVar) {
        this.delegate = kVar;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TouchExplorationListener)) {
            return false;
        }
        return this.delegate.equals(((TouchExplorationListener) obj).delegate);
    }

    @Override
    public final int hashCode() {
        return this.delegate.hashCode();
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean z) {
        this.delegate.onTouchExplorationStateChanged(z);
    }
}

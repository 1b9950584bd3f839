/*
 * Accessibility delegate that marks its node as a heading. The node's base info is filled in from
 * the stored TextView, not from the view the framework passes in.
 */
package talnolor;

import android.view.View;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibleTextDelegate extends AccessibilityDelegateCompat {
    public final TextView label;

    public AccessibleTextDelegate(TextView textView) {
        super();
        this.label = textView;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat nodeInfo) {
        super.onInitializeAccessibilityNodeInfo(this.label, nodeInfo);
        nodeInfo.setHeading(true);
    }
}

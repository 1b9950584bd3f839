package talnolor;

import android.view.View;
import android.widget.TextView;

public final class AccessibleTextDelegate extends AccessibilityDelegateBase {
    public final TextView label;

    public AccessibleTextDelegate(TextView textView) {
        super();
        this.label = textView;
    }

    /**
     * Node info is filled from the label rather than the passed view, then always flagged as a
     * heading.
     */
    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, NodeInfo nodeInfo) {
        super.onInitializeAccessibilityNodeInfo(this.label, nodeInfo);
        nodeInfo.setHeading(true);
    }
}

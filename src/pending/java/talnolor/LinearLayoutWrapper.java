/*
 * Adapts a LinearLayout to the ViewWrapper contract by returning it as the view. All five text,
 * description, active and subtext setters do nothing, so calls through the wrapper leave the
 * layout unchanged.
 */
package talnolor;

import android.view.View;
import android.widget.LinearLayout;

public final class LinearLayoutWrapper extends ViewWrapper {
    public final LinearLayout layout;

    public LinearLayoutWrapper(LinearLayout linearLayout) {
        this.layout = linearLayout;
    }

    @Override
    public final void setText(CharSequence charSequence) {
    }

    @Override
    public final void setTextDescription(String str) {
    }

    @Override
    public final void setActive(boolean z) {
    }

    @Override
    public final void setSubtext(CharSequence charSequence) {
    }

    @Override
    public final void setSubtextDescription(String str) {
    }

    @Override
    public final View getView() {
        return this.layout;
    }
}

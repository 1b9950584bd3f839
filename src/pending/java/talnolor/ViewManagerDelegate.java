package talnolor;

import android.view.View;

import com.facebook.react.uimanager.BaseViewManager;

/**
 * Adds no property handling; everything goes to ViewManagerDelegateBase.
 */
public final class ViewManagerDelegate<T extends View, U extends BaseViewManager<T, ? extends ShadowNodeBase>> extends ViewManagerDelegateBase {
    public ViewManagerDelegate(BaseViewManager manager) {
        super(manager);
    }
}

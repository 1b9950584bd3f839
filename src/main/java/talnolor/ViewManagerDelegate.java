/*
 * Generic delegate for a React Native BaseViewManager, whose type parameters tie the manager to
 * its view type. The constructor only passes the manager to the base delegate.
 */
package talnolor;

import android.view.View;

import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.LayoutShadowNode;

/**
 * Adds no property handling; everything goes to BaseViewManagerDelegate.
 */
public final class ViewManagerDelegate<T extends View, U extends BaseViewManager<T, ? extends LayoutShadowNode>> extends BaseViewManagerDelegate {
    public ViewManagerDelegate(BaseViewManager manager) {
        super(manager);
    }
}

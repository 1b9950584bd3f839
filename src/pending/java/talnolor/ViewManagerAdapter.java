/*
 * Passes a React Native BaseViewManager to ViewManagerDelegateBase and adds no behavior of its
 * own.
 */
package talnolor;

import android.view.View;

import com.facebook.react.uimanager.BaseViewManager;

public final class ViewManagerAdapter<T extends View, U extends BaseViewManager<T, ? extends ViewShadowNode>> extends ViewManagerDelegateBase {

	public ViewManagerAdapter(BaseViewManager manager) {
		super(manager);
	}
}

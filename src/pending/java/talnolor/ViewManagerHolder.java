/*
 * Generic wrapper that passes a React Native BaseViewManager to the ViewManagerBase constructor
 * and adds no behaviour of its own.
 */
package talnolor;

import android.view.View;

import com.facebook.react.uimanager.BaseViewManager;

/**
 * Holder class for {@link BaseViewManager}
 */
public final class ViewManagerHolder<T extends View, U extends BaseViewManager<T, ? extends ShadowNode>> extends ViewManagerBase {
	/**
	 * Takes a raw BaseViewManager, so its types are not checked against T and U.
	 */
	public ViewManagerHolder(BaseViewManager baseViewManager) {
		super(baseViewManager);
	}
}

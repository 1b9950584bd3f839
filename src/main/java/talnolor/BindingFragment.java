/*
 * Ties a view's enabled state, text or visibility to LiveData through BindingUtils, observing with
 * the view lifecycle owner rather than the fragment itself. A null view is skipped without error,
 * so callers can pass views that a layout may lack.
 */
package talnolor;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import de.talnolor.utils.livedata.BindingUtils;

public class BindingFragment extends BaseScreen {

    public final void bindEnabled(View view, LiveData<Boolean> liveData) {
        if (view != null) {
            BindingUtils.bindEnabled(view, getViewLifecycleOwner(), liveData);
        }
    }

    public final <T extends CharSequence> void bindText(TextView view, LiveData<T> liveData) {
        if (view != null) {
            BindingUtils.bindText(view, getViewLifecycleOwner(), liveData);
        }
    }

    public final void bindVisibility(View view, LiveData<Boolean> liveData) {
        if (view != null) {
            BindingUtils.bindVisibleOrGone(view, getViewLifecycleOwner(), liveData);
        }
    }
}

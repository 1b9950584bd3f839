/*
 * Binds live data to a view's enabled state, text or visibility by adding an observer with the
 * owner. Each call adds another observer, so binding the same view twice observes twice.
 */
package de.talnolor.utils.livedata;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

/**
 * Keeps a view's state in step with live data while the owner is active.
 */
public final class BindingUtils {
    private BindingUtils() {
    }

    public static void bindEnabled(View view, LifecycleOwner owner, LiveData<Boolean> enabled) {
        // A null value counts as false and disables the view.
        enabled.observe(owner, value -> view.setEnabled(Boolean.TRUE.equals(value)));
    }

    public static <T extends CharSequence> void bindText(TextView view, LifecycleOwner owner, LiveData<T> text) {
        text.observe(owner, view::setText);
    }

    /**
     * Shows the view when the value is true, else removes it from the layout.
     */
    public static void bindVisibleOrGone(View view, LifecycleOwner owner, LiveData<Boolean> visible) {
        // A null value also hides the view as GONE.
        visible.observe(owner, value -> view.setVisibility(Boolean.TRUE.equals(value) ? View.VISIBLE : View.GONE));
    }
}

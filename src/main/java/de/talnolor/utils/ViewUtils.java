package de.talnolor.utils;

import android.view.View;
import android.widget.TextView;

/**
 * Null-safe helpers for the views that a layout may or may not hold.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static void setVisible(View view, boolean visible) {
        setVisible(view, visible, View.GONE);
    }

    /** Shows the view, or hides it with the given visibility (GONE or INVISIBLE). */
    public static void setVisible(View view, boolean visible, int hidden) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : hidden);
        }
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setTextAndVisible(TextView view, CharSequence text, boolean visible) {
        setText(view, text);
        setVisible(view, visible);
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /** Sets the text and shows the view only when there is text. */
    public static void setTextAndVisibility(TextView view, CharSequence text) {
        setText(view, text);
        setVisible(view, text != null && text.length() > 0);
    }
}

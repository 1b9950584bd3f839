/*
 * Wraps common View calls so that each does nothing for a null view, which lets layouts that lack
 * a view share the same binding code. Every visibility helper goes through the three-argument
 * setVisible, where hiding means GONE unless another value is given.
 */
package de.talnolor.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Null-safe helpers for the views that a layout may or may not hold: a missing view is skipped.
 */
public final class ViewUtils {
    /** The visibilities by their index in a layout attribute: visible, invisible, gone. */
    public static final int[] VIEW_VISIBILITY = {View.VISIBLE, View.INVISIBLE, View.GONE};

    private ViewUtils() {
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    public static void setTextAppearance(TextView view, int styleRes) {
        if (view != null) {
            view.setTextAppearance(styleRes);
        }
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setVisible(View view, boolean visible) {
        // Hiding here always means GONE, so the view gives up its space in the layout.
        setVisible(view, visible, View.GONE);
    }

    /** Shows the view, or hides it with the given visibility (GONE or INVISIBLE). */
    public static void setVisible(View view, boolean visible, int hidden) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : hidden);
        }
    }

    /** Whether the view is there and shown. */
    public static boolean isVisible(View view) {
        // A null view counts as not visible, and so do INVISIBLE and GONE.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** Removes the view from the layout, or shows it. */
    public static void setGone(View view, boolean gone) {
        // setGone(true) gives GONE, and setGone(false) gives VISIBLE.
        setVisible(view, !gone);
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setTextAndVisible(TextView view, CharSequence text, boolean visible) {
        setText(view, text);
        // Visibility follows the flag, not the text, so a view with empty text can still be shown.
        setVisible(view, visible);
    }

    /** Sets the text and shows the view only when there is text. */
    public static void setTextAndVisibility(TextView view, CharSequence text) {
        setText(view, text);
        // The text is set first either way; null or empty text then hides the view as GONE.
        setVisible(view, text != null && text.length() > 0);
    }

    public static void setImageDrawable(ImageView view, Drawable drawable) {
        if (view != null) {
            view.setImageDrawable(drawable);
        }
    }
}

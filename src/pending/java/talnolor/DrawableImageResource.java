/*
 * Image backed by a Drawable, whose size and byte count come from the drawable's intrinsic
 * dimensions. After close drops the drawable, width, height and byte count report 0 and
 * newDrawable returns null.
 */
package talnolor;

import android.graphics.drawable.Drawable;

public final class DrawableImageResource extends BaseImage implements DrawableSource {

    public Drawable drawable;

    public boolean closed;

    @Override
    public int getWidth() {
        Integer intrinsicWidth;
        Drawable drawable = this.drawable;
        // A negative intrinsic size, which drawables report when they have none, falls through to
        // 0.
        if (drawable != null &&
            (intrinsicWidth = drawable.getIntrinsicWidth()) != null) {
            intrinsicWidth = intrinsicWidth >= 0 ? intrinsicWidth : null;
            if (intrinsicWidth != null) {
                return intrinsicWidth;
            }
        }
        return 0;
    }

    @Override
    public int getHeight() {
        Integer intrinsicHeight;
        Drawable drawable = this.drawable;
        if (drawable != null &&
            (intrinsicHeight = drawable.getIntrinsicHeight()) != null) {
            intrinsicHeight = intrinsicHeight >= 0 ? intrinsicHeight : null;
            if (intrinsicHeight != null) {
                return intrinsicHeight;
            }
        }

        return 0;
    }

    @Override
    public int getByteCount() {
        // Counts four bytes per pixel. For example, 100 by 50 gives 20000, and a drawable with no
        // intrinsic size gives 0.
        return getWidth() * getHeight() * 4;
    }

    @Override
    public void close() {
        drawable = null;
        // close only clears the drawable and sets this flag; the getters above report 0 because
        // the drawable is now null.
        this.closed = true;
    }

    @Override
    public Drawable newDrawable() {
        Drawable drawable;
        Drawable.ConstantState constantState;
        drawable = this.drawable;
        // Each call yields a new drawable from the shared constant state, or null when the
        // drawable has none.
        return drawable != null && (constantState = drawable.getConstantState()) != null ? constantState.newDrawable() : null;
    }
}

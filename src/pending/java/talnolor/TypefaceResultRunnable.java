/*
 * Passes a typeface to the callback held in the holder's a field, and does nothing if that field
 * is null.
 */
package talnolor;

import android.graphics.Typeface;

public final class TypefaceResultRunnable implements Runnable {

    public final k7h.a holder;

    public final Typeface typeface;

    public TypefaceResultRunnable(final k7h.a typefaceResultHolder, final Typeface typeface) {
        this.holder = typefaceResultHolder;
        this.typeface = typeface;
    }

    @Override
    public final void run() {
        // The field is read when the runnable runs, not when it is constructed.
        final mvd.c callback = holder.a;
        if (callback != null) {
            callback.c(typeface);
        }
    }
}

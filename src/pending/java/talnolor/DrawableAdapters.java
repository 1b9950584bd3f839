/*
 * Converts between Android drawables and ImageData. Bitmap drawables become BitmapImageData, and
 * any other drawable is wrapped as is. In the other direction, a wrapped drawable is unwrapped, a
 * bitmap gets a new BitmapDrawable with the given resources, and any other image is wrapped in
 * ImageDataDrawable.
 */
package talnolor;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class DrawableAdapters {
    public static final ImageData toPainter(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return new BitmapImageData(((BitmapDrawable) drawable).getBitmap());
        }
        return new DrawableImageData(drawable);
    }

    public static final Drawable toDrawable(ImageData image, Resources resources) {
        if (image instanceof DrawableImageData) {
            return ((DrawableImageData) image).drawable;
        }
        if (image instanceof BitmapImageData) {
            return new BitmapDrawable(resources, ((BitmapImageData) image).bitmap);
        }
        return new ImageDataDrawable(image);
    }
}

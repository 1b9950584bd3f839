/*
 * Shows the screen's image view with each new bitmap and hides the view when the value is null.
 */
package talnolor;

import android.graphics.Bitmap;
import android.widget.ImageView;

import de.talnolor.utils.ViewUtils;

public final class ImageChangeObserver implements Observer {
    public final ImageScreen owner;

    public ImageChangeObserver(ImageScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(final Object image) {
        final Bitmap bmp = (Bitmap) image;
        ViewUtils.setVisible(owner.imageView, bmp != null);
        if (bmp != null) {
            ImageView imageView = owner.imageView;
            // The view field may be null, so the bitmap is set only when both are present;
            // visibility has already been handled.
            if (imageView != null) {
                imageView.setImageBitmap(bmp);
            }
        }
    }
}

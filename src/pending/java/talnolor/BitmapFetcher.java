/*
 * Image fetcher for a Bitmap that is already decoded. The Factory creates one fetcher per bitmap;
 * fetch wraps the bitmap in a BitmapDrawable and reports memory as the data source.
 */
package talnolor;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public final class BitmapFetcher implements Fetcher {
    public final Bitmap bitmap;
    public final Options context;

    public static final class Factory implements Fetcher.Factory<Bitmap> {
        @Override
        public final Fetcher create(Bitmap bitmap, Options options, ImageLoader imageLoader) {
            return new BitmapFetcher(bitmap, options);
        }
    }

    public BitmapFetcher(Bitmap bitmap, Options options) {
        this.bitmap = bitmap;
        this.context = options;
    }

    @Override
    public final Object fetch(Continuation<? super FetchResult> continuation) {
        // Resources from the options' context give the BitmapDrawable its target display density.
        Resources resources = this.context.context.getResources();
        return new ImageFetchResult(DrawableImages.toImage(new BitmapDrawable(resources, this.bitmap)), false, DataSource.MEMORY);
    }
}

/*
 * One factory class with two products chosen by kind. Kind 0 builds a bitmap memory cache sized
 * from the app's memory class. Any other kind looks up the price suffix text view inside a tariff
 * info box. The source object's type must match the kind, or the cast throws.
 */
package talnolor;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.TextView;

import de.talnolor.tariff.TariffInfoBoxView;

public final class TariffViewFactory implements Factory {
    public final int kind;
    public final Object source;

    public TariffViewFactory(int i, Object obj) {
        this.kind = i;
        this.source = obj;
    }

    @Override
    public final Object invoke() {
        Object obj = this.source;
        switch (kind) {
            // Kind 0: source must be a Context; an image memory cache capped at 0.25, a quarter, of
            // the app's memory class.
            case 0:
                Context context = (Context) obj;
                int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
                // With a memory class of 256 (megabytes) the limit is 0.25 × 256 × 1024 × 1024 =
                // 67,108,864; this plain LruCache counts each entry as size 1 toward that limit.
                return new LruCache<String, Bitmap>((int) (0.25d * memoryClass * 1024 * 1024));
            default:
                int i = TariffInfoBoxView.STABILITY;
                return (TextView) ((TariffInfoBoxView) obj).findViewById(de.talnolor.android.R.id.text_tariff_info_price_suffix);
        }
    }
}

/*
 * Turns an activity's window into an ARGB_8888 bitmap for Robolectric tests: capture idles the
 * main looper, then draws the decor view at its laid-out size; save writes that bitmap as PNG, and
 * distinctColors gives a rough count of the colours in it.
 */
package de.talnolor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** Draws an activity's decor view onto a Bitmap (needs @GraphicsMode(NATIVE)) and writes it as PNG. */
final class Screenshots {
    private Screenshots() {}

    static Bitmap capture(Activity activity) {
        // Runs main-looper tasks due within 500 ms of simulated time, so pending layout and
        // drawing happen before the view's size is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // let Compose run its frames
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    static File save(Bitmap bitmap, File out) throws IOException {
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }

    static int distinctColors(Bitmap bitmap) {
        Set<Integer> colors = new HashSet<>();
        // Reads every second pixel of every second row, so a 100x100 bitmap yields 50x50 = 2500
        // samples.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) colors.add(bitmap.getPixel(x, y));
        }
        return colors.size();
    }
}

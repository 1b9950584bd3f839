/*
 * Builds a ticket's widget status from the context's string and colour resources: a text line from
 * the time left or the time to the start, and a ring bitmap from the share of the validity period
 * already used. The two methods don't depend on each other. The compact flag only picks the ring's
 * pixel size, and each bitmap uses the flag as it is when it is drawn.
 */
package de.rendavia.mticket.overview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.format.DateUtils;

import de.tickeos.mobile.android.R;

/**
 * A ticket's status in the tickets widget: how long it is still valid, or how long until it
 * starts, and a ring of the validity period that is left (smaller when compact).
 */
public class TicketVisualizer {
    private final Context context;
    private boolean compact;

    public TicketVisualizer(Context context, boolean compact) {
        this.context = context;
        this.compact = compact;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    /**
     * For example "Valid for 1 h 20 min" for a valid ticket, "Valid in 3 h 0 min" for one that
     * starts then.
     */
    public CharSequence getStatusText(long diff, boolean valid) {
        // Negative differences count as zero, and the integer division drops partial minutes. For
        // example, 4,859,000 ms (80 min 59 s) gives 80 minutes, which is not under 60, so the
        // hours string gets 80 / 60 = 1 and 80 % 60 = 20.
        long minutes = Math.max(0, diff) / DateUtils.MINUTE_IN_MILLIS;
        String duration = minutes < 60 ? context.getString(R.string.tickeos_widget_duration_minutes, minutes)
                : context.getString(R.string.tickeos_widget_duration_hours, minutes / 60, minutes % 60);
        return context.getString(valid ? R.string.tickeos_widget_status_valid : R.string.tickeos_widget_status_future, duration);
    }

    /**
     * A ring whose coloured part is the share of the validity period left (1 - ratio).
     */
    public Bitmap getStatusBitmap(float ratio) {
        int size = compact ? 32 : 48;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width and inset are both an eighth of the side. For 48 px the ring's path runs
        // from 6 to 42, and the 6 px stroke, centred on that path, covers 3 to 45, so it stays
        // inside the bitmap.
        paint.setStrokeWidth(size / 8f);
        RectF ring = new RectF(size / 8f, size / 8f, size - size / 8f, size - size / 8f);
        paint.setColor(context.getColor(R.color.tickeos_widget_status_used));
        canvas.drawOval(ring, paint);
        paint.setColor(context.getColor(R.color.tickeos_widget_status_left));
        // The full circle is drawn first in the used colour, and this arc paints over it. It
        // starts at the top (-90°) and sweeps clockwise, so ratio 0.25 leaves a 270° arc; ratios
        // outside 0..1 are clamped first.
        canvas.drawArc(ring, -90, 360 * (1 - Math.min(1, Math.max(0, ratio))), false, paint);
        return bitmap;
    }
}

/*
 * Mutable draw style holding a paint, an alpha value and an x and y offset.
 */
package talnolor;

import android.graphics.Paint;

public final class PaintStyle implements DrawStyle {
    public float offsetX;

    public float offsetY;
    public int alpha;
    public Paint paint;
}

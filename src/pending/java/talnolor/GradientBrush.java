/*
 * Abstract brush that subclasses draw with an alpha, a packed size and a DrawScope;
 * BrushFactory.linearGradient builds a LinearGradient from colour stops.
 */
package talnolor;

import java.util.ArrayList;

public abstract class GradientBrush {

    public static final class BrushFactory {
        public static LinearGradient linearGradient(Pair[] colorStops, long start, long end) {
            // Splits each pair into two parallel lists in the same order, first as the float
            // position and second as the Color: [(0, c1), (1, c2)] gives colours [c1, c2] and
            // stops [0.0, 1.0], and an empty array gives empty lists.
            int length = colorStops.length;
            ArrayList colors = new ArrayList<>(length);
            int i = 0;
            for (int index = 0; index < length; index++) {
                long value = ((Color) colorStops[index].second).value;
                colors.add(new Color(value));
            }
            int stopCount = colorStops.length;
            ArrayList stops = new ArrayList<>(stopCount);
            for (; i < stopCount; i++) {
                stops.add(Float.valueOf(((Number) colorStops[i].first).floatValue()));
            }
            return new LinearGradient(colors, stops, start, end);
        }
    }

    public abstract void draw(float alpha, long size, DrawScope drawScope);
}

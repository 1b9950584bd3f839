/*
 * Describes a measured layout: its integer width and height, its alignment line positions, and
 * placeChildren to position the children. getRulers defaults to null.
 */
package talnolor;

import androidx.compose.ui.layout.AlignmentLine;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface MeasureResult {
    Map<AlignmentLine, Integer> getAlignmentLines();

    int getHeight();

    int getWidth();

    void placeChildren();

    default Function1<Object, Unit> getRulers() {
        return null;
    }
}

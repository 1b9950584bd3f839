/*
 * Adapts the GIS canvas title to a composable function value that holds the state the title shows.
 */
package talnolor;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** The compiled title lambda of the GIS canvas (CanvasContentWrapper): the walk's title. */
public final class CanvasTitleLambda implements Function2<Composer, Integer, Unit> {
    /**
     * The state is read on every invoke, so the title follows whatever the state holds at
     * composition time.
     */
    private final GisState gisState;

    public CanvasTitleLambda(GisState gisState) {
        this.gisState = gisState;
    }

    @Override
    public Unit invoke(Composer composer, Integer changed) {
        // Bits 0 and 1 clear: the composer compares the state itself.
        GisCanvas.GisCanvasTitle(gisState, composer, 0);
        return Unit.INSTANCE;
    }
}

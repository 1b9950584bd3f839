/*
 * Adapts the GIS canvas body to a composable function value: invoking it calls GisCanvasBody with
 * the stored slot, close action and content.
 */
package talnolor;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * The compiled body lambda of the GIS canvas (CanvasContentWrapper): the slot, the close button and the content;
 * the canvas's title shows the state.
 */
public final class CanvasBodyLambda implements Function2<Composer, Integer, Unit> {
    private final ComposableLambda slotContent;
    private final Function0<Unit> onClose;
    private final Function2<Composer, Integer, Unit> content;

    public CanvasBodyLambda(ComposableLambda slotContent, Function0<Unit> onClose, Function2<Composer, Integer, Unit> content, GisState gisState) {
        this.slotContent = slotContent;
        this.onClose = onClose;
        this.content = content;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Unit invoke(Composer composer, Integer changed) {
        // The flags passed are 0 instead of the given changed value, so the composer compares the
        // arguments itself; the slot is passed on as a raw Function2.
        GisCanvas.GisCanvasBody((Function2) slotContent, onClose, content, composer, 0);
        return Unit.INSTANCE;
    }
}

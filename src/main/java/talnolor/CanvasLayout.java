/*
 * Static entry that lays out the GIS canvas as a column of title and body.
 */
package talnolor;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

/** The GIS canvas's layout, as CanvasContentWrapper calls it with its composer: the title over the body. */
public final class CanvasLayout {
    private CanvasLayout() {
    }

    @SuppressWarnings("unchecked")
    public static void layout(CanvasScope scope, Modifier modifier, Function2 title, Function2 body, Composer composer, int changed) {
        // A null modifier falls back to the empty Modifier.Companion, and the changed flags are
        // passed as 0.
        GisCanvas.GisCanvasColumn(modifier != null ? modifier : Modifier.Companion, title, body, composer, 0);
    }
}

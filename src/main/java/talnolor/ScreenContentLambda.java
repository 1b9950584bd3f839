package talnolor;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ScreenContentLambda implements Function2<Object, Object, Object> {
    public final String key;
    public final String label;
    public final Function0<Unit> callback;
    public final int flags;

    public ScreenContentLambda(String key, String label, Function0<Unit> callback, int flags) {
        this.key = key;
        this.label = label;
        this.callback = callback;
        this.flags = flags;
    }

    /**
     * Only the composer argument is used. The second argument is ignored, and the result is always
     * Unit.
     */
    @Override
    public final Object invoke(Object o, Object o2) {
        Composer composer = (Composer) o;
        // The lowest bit is always set before updateChangedFlags.
        int n = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        DashboardWidgetComposables.WidgetHeader(this.key, this.label, this.callback, composer, n);
        return Unit.INSTANCE;
    }
}

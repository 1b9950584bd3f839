/*
 * A single shared instance that implements row and layout scope modifiers by appending a Compose
 * element to the given modifier chain.
 */
package talnolor;

import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.foundation.layout.VerticalAlignElement;
import androidx.compose.ui.Modifier;

public final class LayoutScopeModifiers implements RowModifierScope, LayoutModifierScope {
    public static final LayoutScopeModifiers INSTANCE = new LayoutScopeModifiers();

    @Override
    public final Modifier verticalAlign(Modifier modifier, Alignment.Vertical alignment) {
        return modifier.then(new VerticalAlignElement(alignment));
    }

    @Override
    public final Modifier weight(Modifier modifier, float weight, boolean fill) {
        // The negated test also rejects NaN, because every comparison with NaN is false, as well
        // as zero and negative weights. A finite float never exceeds Float.MAX_VALUE, so the cap
        // below only changes positive infinity.
        if (!(weight > 0.0)) {
            PreconditionErrors.throwIllegalArgument("invalid weight; must be greater than zero");
        }
        // the weight is capped at Float.MAX_VALUE and fills as requested
        return modifier.then(new LayoutWeightElement(weight > Float.MAX_VALUE ? Float.MAX_VALUE : weight, fill));
    }
}

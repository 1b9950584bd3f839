/*
 * When called with a composer, it calls ComposeContent.render again with the stored state,
 * modifier and flags, then returns lbh.a.
 */
package talnolor;

public final class ComposeContentInvoker implements TwoArgFunction {
    public final int $$default;

    public final androidx.compose.ui.d modifier;
    public final ContentState state;

    public ComposeContentInvoker(ContentState state, androidx.compose.ui.d modifier, int flags) {
        this.state = state;
        this.modifier = modifier;
        this.$$default = flags;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        rl1 composer = (rl1) p0;
        // Bit 0 is forced on before ChangeFlags.update derives the mask that render receives.
        int changed = ChangeFlags.update(this.$$default | 1);
        ComposeContent.render(state, modifier, composer, changed);
        return lbh.a;
    }

}

/*
 * Composable lambda that, when invoked with a Composer, renders the target's Content with the
 * captured enabled flag and icon value. The second argument is only cast to Integer, and the
 * changed flags are computed from a fixed constant.
 */
package talnolor;

public final class ChipStateInvoker implements SuspendFunction2 {
    public final ChipTarget target;
    public final boolean enabled;
    public final Float icon;

    public ChipStateInvoker(ChipTarget chipTarget, boolean z, Float f, int i) {
        this.target = chipTarget;
        this.enabled = z;
        this.icon = f;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        int changed = ComposeKeys.updateChangedFlags(385);
        this.target.Content(this.enabled, this.icon, composer, changed);
        return Unit.INSTANCE;
    }
}

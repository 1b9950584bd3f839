/*
 * Composable lambda that renders ValueLabel with the captured modifier, value and label. It passes
 * a changed mask computed from a fixed constant and then the stored changed value. The second
 * argument is only cast to Integer.
 */
package talnolor;

public final class ModifierLambdaInvoker implements SuspendFunction2 {
    public final androidx.compose.ui.d modifier;
    public final Float value;
    public final String label;
    public final int changed;

    public ModifierLambdaInvoker(androidx.compose.ui.d modifier, Float f, String str, int i, int i2) {
        this.modifier = modifier;
        this.value = f;
        this.label = str;
        this.changed = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        ValueLabelKt.ValueLabel(this.modifier, this.value, this.label, composer, ComposeKeys.updateChangedFlags(1), this.changed);
        return Unit.INSTANCE;
    }
}

/*
 * A composable lambda that renders a label with the stored modifier and text when it is invoked
 * with a Composer.
 */
package talnolor;

import androidx.compose.ui.Modifier;

public final class ModifierLabelContent implements SuspendFunction2 {
    public final Modifier modifier;
    public final String text;
    public final int changed;

    public ModifierLabelContent(int i, Modifier modifier, String str) {
        this.modifier = modifier;
        this.text = str;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // The lowest bit is set on the stored changed flags before ChangedFlags.update, whatever
        // they were; for example, 4 becomes 5.
        LabelContent.render(ChangedFlags.update(this.changed | 1), this.modifier, composer, this.text);
        return Unit.INSTANCE;
    }
}

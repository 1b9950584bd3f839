/*
 * Stores the arguments of TextFieldComposables.TextField and replays that call on invoke. The
 * first argument is cast to the composer, the second is ignored, and lbh.a is returned.
 */
package talnolor;

public final class TextFieldLambda implements yj5 {
    public final androidx.compose.ui.d modifier;
    public final String value;
    public final TextSpec visualTransformation;
    public final boolean enabled;
    public final ComposableLambda2 style;
    public final int flags;

    public TextFieldLambda(androidx.compose.ui.d modifier, String value, TextSpec visualTransformation, boolean enabled, ComposableLambda2 style, int flags) {
        this.modifier = modifier;
        this.value = value;
        this.visualTransformation = visualTransformation;
        this.enabled = enabled;
        this.style = style;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        rl1 composer = (rl1) o;
        // Only flags changes: its lowest bit is forced on and it goes through cmd.a. Every other
        // stored value is passed as is.
        int n = cmd.a(this.flags | 1);
        androidx.compose.ui.d modifier = this.modifier;
        ComposableLambda2 style = this.style;
        TextFieldComposables.TextField(modifier, this.value, this.visualTransformation, this.enabled, style, composer, n);
        return lbh.a;
    }
}

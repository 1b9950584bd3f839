/*
 * Captures every argument of a button composable so the call can be replayed later. invoke casts
 * its first argument to the composer, calls ButtonComposables.Button with the stored values and
 * returns lbh.a. The second invoke argument is ignored. Both flag values are passed on, but flags
 * first has its lowest bit set and goes through cmd.a.
 */
package talnolor;

public final class ButtonContentLambda implements yj5 {
    public final androidx.compose.ui.d modifier;
    public final ButtonVariant variant;
    public final TextSpec text;
    public final boolean enabled;
    public final String contentDescription;
    public final ButtonIcon icon;
    public final Integer iconRes;
    public final TextSpec secondaryText;
    public final Float elevation;
    public final ij5 content;
    public final int flags;
    public final int extraFlags;

    public ButtonContentLambda(androidx.compose.ui.d modifier, ButtonVariant variant, TextSpec text, boolean enabled, String contentDescription, ButtonIcon icon, Integer iconRes, TextSpec secondaryText, Float elevation, ij5 content, int flags, int extraFlags) {
        this.modifier = modifier;
        this.variant = variant;
        this.text = text;
        this.enabled = enabled;
        this.contentDescription = contentDescription;
        this.icon = icon;
        this.iconRes = iconRes;
        this.secondaryText = secondaryText;
        this.elevation = elevation;
        this.content = content;
        this.flags = flags;
        this.extraFlags = extraFlags;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        rl1 composer = (rl1) o;
        // The lowest bit of flags is always set before cmd.a, as in the other content lambdas.
        // extraFlags reaches Button unchanged.
        int n = cmd.a(this.flags | 1);
        ij5 content = this.content;
        int extraFlags = this.extraFlags;
        ButtonComposables.Button(this.modifier, this.variant, this.text, this.enabled, this.contentDescription, this.icon, this.iconRes, this.secondaryText, this.elevation, content, composer, n, extraFlags);
        return lbh.a;
    }
}

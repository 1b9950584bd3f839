/*
 * Captures the arguments of one LabelComposables.Label call so it can be invoked later with two
 * arguments. invoke passes the stored modifier, label, source and theme, casts its first argument
 * to rl1 for the call, and sets the lowest bit of changedFlags before handing it to cmd.a.
 */
package talnolor;

public final class ComposableLambda implements yj5 {
    public final androidx.compose.ui.d modifier;
    public final String label;
    public final ContentSource source;
    public final TextSpec theme;
    public final int changedFlags;
    public final int defaultFlags;

    public ComposableLambda(androidx.compose.ui.d modifier, String label, ContentSource source, TextSpec theme, int changedFlags, int defaultFlags) {
        this.modifier = modifier;
        this.label = label;
        this.source = source;
        this.theme = theme;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        LabelComposables.Label(modifier, label, source, theme, (rl1) obj, cmd.a(changedFlags | 1), defaultFlags);
        return lbh.a;
    }
}

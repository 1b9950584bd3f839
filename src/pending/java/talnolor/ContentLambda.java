/*
 * Stores the arguments of SectionSurface.Content and replays that call on invoke. The first invoke
 * argument is used as the composer, the second is ignored, and lbh.a is returned.
 */
package talnolor;

public final class ContentLambda implements yj5 {
    public final SectionData source;
    public final androidx.compose.ui.d modifier;
    public final long offset;
    public final ComposableLambda2 style;
    public final int flags;

    public ContentLambda(SectionData source, androidx.compose.ui.d modifier, long offset, ComposableLambda2 style, int flags, int bits) {
        this.source = source;
        this.modifier = modifier;
        this.offset = offset;
        this.style = style;
        this.flags = flags;
        // The last constructor argument is stored as defaultFlags, declared below, and is passed
        // to Content unchanged.
        this.defaultFlags = bits;
    }

    public final int defaultFlags;

    @Override
    public final Object invoke(Object o, Object o2) {
        rl1 composer = (rl1) o;
        // Only flags is altered: its lowest bit is forced on before cmd.a.
        int n = cmd.a(this.flags | 1);
        SectionSurface.Content(this.source, this.modifier, this.offset, this.style, composer, n, this.defaultFlags);
        return lbh.a;
    }
}

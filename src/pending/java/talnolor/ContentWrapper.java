/*
 * Renders one item. It first records in the flags whether each of its four parameters changed,
 * then runs the body unless compose.C allows skipping. The body asks the provider to show the
 * value wrapped in item content. Finally it registers a restart block that calls it again with the
 * same arguments.
 */
package talnolor;

public final class ContentWrapper {

    public static final void renderContent(
            ItemState stateTransform,
            final Object provider,
            final int index,
            final Object value,
            rl1 composer,
            final int flags
    ) {
        int $$changed = flags;
        wl1 compose = composer.p(1439843069);
        // Each parameter has its own bit slot (6, 48, 384, 3072). Only a slot the caller left at
        // zero is filled from the composer's comparison; for stateTransform that gives 4 when K
        // returns true, otherwise 2.
        if ((6 & $$changed) == 0) {
            $$changed |= compose.K(stateTransform) ? 4 : 2;
        }
        if ((48 & $$changed) == 0) {
            $$changed |= compose.K(provider) ? 32 : 16;
        }
        if ((384 & $$changed) == 0) {
            $$changed |= compose.h(index) ? 256 : 128;
        }
        if ((3072 & $$changed) == 0) {
            $$changed |= compose.K(value) ? 2048 : 1024;
        }
        // Bit 0 and the slots masked by 1171, compared with 1170, feed compose.C to choose between
        // running the body and compose.w().
        boolean $dirty = compose.C($$changed & 1, ($$changed & 1171) != 1170);
        if ($dirty) {
            ((ContentHost) provider).show(value, ComposableFactory.create(980966366, new ItemContentLambda(index, stateTransform, value), compose), compose, 48);
        } else {
            compose.w();
        }
        ScopeUpdateRecord scope = compose.V();
        if (scope != null) {
            final int i = index;
            final Object t = value;
            // The restart block captures the caller's original flags, not the updated $$changed.
            scope.updateBlock = new ContentRestartLambda(stateTransform, provider, i, t, flags);
        }
    }
}

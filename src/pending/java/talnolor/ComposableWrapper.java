/*
 * Adapts a ComposableContent to a function of a composer and a change mask. The content is invoked
 * with a new ContentScope and zero change flags.
 */
package talnolor;

public final class ComposableWrapper implements TwoArgFunction {
    public final ComposableContent content;

    public ComposableWrapper(ComposableContent composableContent) {
        this.content = composableContent;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        UiComposer composer = (UiComposer) obj;
        // The content is skipped only when the mask's low two bits equal 2 and the composer is
        // skipping.
        if ((((Number) obj2).intValue() & 3) != 2 || !composer.isSkipping()) {
            ContentScope scope = new ContentScope();
            Integer changed = 0;
            this.content.invoke(scope, composer, changed);
        } else {
            composer.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }
}

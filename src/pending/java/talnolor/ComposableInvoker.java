/*
 * Function2 that calls DropdownMenus.show again with the state, items, options, visibility,
 * content and callbacks captured at construction. It takes the Composer as its first argument and
 * returns Unit.
 */
package talnolor;

public final class ComposableInvoker implements Function2 {
    public final SelectState state;
    public final SelectItems items;
    public final int options;
    public final boolean visible;
    public final ComposableContent content;
    public final Function1 onSelect;
    public final Function1 onDismiss;
    public final int changed;

    public ComposableInvoker(SelectState selectState, SelectItems selectItems, int options, boolean visible, ComposableContent composableContent, Function1 onSelect, Function1 onDismiss, int changed) {
        this.state = selectState;
        this.items = selectItems;
        this.options = options;
        this.visible = visible;
        this.content = composableContent;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Bit 0 is forced on before updateChangedFlags; for example, a changed value of 6 becomes
        // 7.
        int updateChangedFlags = ComposerUtils.updateChangedFlags(this.changed | 1);
        ComposableContent composableContent = this.content;
        Function1 onSelect = this.onSelect;
        Function1 onDismiss = this.onDismiss;
        DropdownMenus.show(this.state, this.items, this.options, this.visible, composableContent, onSelect, onDismiss, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}

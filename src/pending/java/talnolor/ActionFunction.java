/*
 * One-argument callback whose behaviour depends on kind. Kind 0 passes a Selection to the target
 * ArgumentBuilder; any other kind ignores its String argument and invokes the target as a
 * PendingAction. Both paths return Unit.
 */
package talnolor;

public final class ActionFunction implements ValueConsumer {
    public final int kind;

    public final Object target;

    public ActionFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        // kind and target must match; for example, kind 0 with a PendingAction target fails on the
        // cast.
        switch (kind) {
            case 0: {
                Selection it = (Selection)obj;
                ((ArgumentBuilder)target).applySelection(it);
                return Unit.INSTANCE;
            }
            default: {
                String it2 = (String)obj;
                ((PendingAction)target).invoke();
                return Unit.INSTANCE;
            }
        }
    }
}

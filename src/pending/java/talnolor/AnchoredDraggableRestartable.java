/*
 * Coroutine continuation frame for the suspending restartable function. On resumption it records
 * the value it was resumed with, flags its label and re-enters that function with itself.
 */
package talnolor;

@DebugMetadata(c="androidx.compose.material.AnchoredDraggableKt", f="AnchoredDraggable.kt", l={720}, m="restartable")
public final class AnchoredDraggableRestartable<I>
extends ContinuationImpl {

    public Object result;
    public int label;

    public AnchoredDraggableRestartable() {
        super(null);
        throw null;
    }

    public AnchoredDraggableRestartable(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // The sign bit tells restartable that it is being resumed, not called fresh.
        this.label |= Integer.MIN_VALUE;
        return AnchoredDraggableFunctions.restartable(null, null, this);
    }
}

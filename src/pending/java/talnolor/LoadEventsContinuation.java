/*
 * Continuation that stores the resume value, forces the sign bit of label on, and calls
 * EventViewModel.loadEvents again with itself, passing null as the first two arguments.
 */
package talnolor;

@DebugMetadata(c = "de.talnolor.events.EventViewModel", f = "EventViewModel.kt", l = {94}, m = "loadEvents")
public final class LoadEventsContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final EventViewModel viewModel;

    public LoadEventsContinuation(EventViewModel eventViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = eventViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) throws EventLoadException {
        this.result = obj;
        // The lower 31 bits stay unchanged; for example, a label of 2 becomes 0x80000002.
        this.label |= Integer.MIN_VALUE;
        return this.viewModel.loadEvents(null, null, this);
    }
}

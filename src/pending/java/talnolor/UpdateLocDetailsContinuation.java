/*
 * Continuation that, when resumed, stores the value, forces the sign bit of label on and calls
 * LocationDetailsProvider.updateWithLocDetails with itself, passing null or false for the other
 * arguments.
 */
package talnolor;

@DebugMetadata(c = "de.talnolor.data.request.location.LocationDetailsProvider", f = "LocationDetailsProvider.kt", l = {47}, m = "updateWithLocDetails")
public final class UpdateLocDetailsContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    // Never usable: always throws
    public UpdateLocDetailsContinuation() {
        super(null);
        throw null;
    }

    public UpdateLocDetailsContinuation(Continuation<? super UpdateLocDetailsContinuation> continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object updateWithLocDetails = LocationDetailsProvider.updateWithLocDetails(null, null, null, false, this);
        // COROUTINE_SUSPENDED is passed through unchanged so the caller suspends as well; any
        // other value is wrapped in a ResultHolder.
        return updateWithLocDetails == CoroutineSingletons.COROUTINE_SUSPENDED ? updateWithLocDetails : new ResultHolder<>(updateWithLocDetails);
    }
}

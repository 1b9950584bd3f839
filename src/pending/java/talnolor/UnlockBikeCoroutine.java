/*
 * Suspend lambda over a coroutine scope that records an UNLOCK_VEHICLE booking event for the view
 * model; invoke makes a fresh instance through create and runs its invokeSuspend straight away.
 */
package talnolor;

import de.talnolor.spf.viewmodel.NextbikeBookingDetailsViewModel;

@DebugMetadata(c = "de.talnolor.spf.viewmodel.NextbikeBookingDetailsViewModel$unlockBike$1", f = "NextbikeBookingDetailsViewModel.kt", l = {}, m = "invokeSuspend")
public final class UnlockBikeCoroutine extends SuspendLambda implements Function2 {
    public final NextbikeBookingDetailsViewModel viewModel;

    public UnlockBikeCoroutine(NextbikeBookingDetailsViewModel nextbikeBookingDetailsViewModel, Continuation<? super UnlockBikeCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = nextbikeBookingDetailsViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Each start gets its own instance, bound to the same view model and to the new
        // continuation.
        return (Continuation<Unit>) (Continuation) new UnlockBikeCoroutine(this.viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((UnlockBikeCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // The resume value goes to ResultUtils.throwOnFailure before tracking; no path returns
        // COROUTINE_SUSPENDED, so the body finishes in one step and yields Unit.
        ResultUtils.throwOnFailure(obj);
        BookingTracker.track(this.viewModel, "UNLOCK_VEHICLE");
        return Unit.INSTANCE;
    }
}

/*
 * Coroutine continuation for AppInfoViewModel.getTicketSecurityProvider. It stores the value it is
 * resumed with and re-enters that function, passing itself.
 */
package talnolor;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/**
 * Kotlin coroutine debug metadata that links this continuation to its source function and line.
 */
@DebugMetadata(
        m = "getTicketSecurityProvider",
        c = "de.rendavia.mticket.fragment.debug.AppInfoViewModel",
        f = "AppInfoViewModel.kt",
        l = {52})
public final class TicketSecurityProviderContinuation extends ContinuationImpl {

    public final AppInfoViewModel viewModel;

    public Object result;

    public int label;

    public TicketSecurityProviderContinuation(AppInfoViewModel appInfoViewModel, Continuation<Object> completion) {
        super(completion);
        this.viewModel = appInfoViewModel;
    }

    @Override
    public final Object invokeSuspend(final Object obj) {
        this.result = obj;
        // Sets the sign bit of label before re-entering, which the suspend function reads as a
        // resume from saved state.
        label |= Integer.MIN_VALUE;
        return AppInfoViewModel.getTicketSecurityProvider(viewModel, this);
    }
}

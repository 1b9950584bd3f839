/*
 * Continuation state for the suspending ticket-claim use case. Its fields hold the values saved
 * across suspension points. On resumption, invokeSuspend stores the result and re-enters
 * suspendClaimTicket with this object.
 */
package talnolor;

@ContinuationMetadata(c = "de.rendavia.mticket.ticket.ClaimTicketUseCase", f = "ClaimTicketUseCase.kt", l = {47, 52, 55, 55, 58, 73,
        74}, m = "suspendClaimTicket")
public final class SuspendClaimTicketContinuation extends ContinuationImplBase {
    public Object initiatedContext;
    public Object result;
    public Object selectedTicket;
    public Object stateManager;
    public String ticketState;
    // Records where the suspending function resumes; invokeSuspend also sets its sign bit.
    public int label;
    public Object useCaseBase;
    public Object pendingValue;

    public SuspendClaimTicketContinuation(ContinuationHandle continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        // The real arguments are not passed again, because on resumption the function reads its
        // state from this continuation.
        return ClaimTicketUseCase.suspendClaimTicket(null, null, null, null, this);
    }
}

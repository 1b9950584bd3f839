/*
 * Continuation that stores the value it is resumed with and calls
 * TicketMetaRepositoryImpl.getUnexpiredTickets again, passing itself.
 */
package talnolor;

@DebugMetadata(c = "de.rendavia.mticket.peer.ticket.TicketMetaRepositoryImpl", f = "TicketMetaRepositoryImpl.kt", l = {60}, m = "getUnexpiredTickets")
public final class GetUnexpiredTicketsContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final TicketMetaRepositoryImpl repository;

    public GetUnexpiredTicketsContinuation(TicketMetaRepositoryImpl ticketMetaRepositoryImpl, ContinuationImpl continuation) {
        super(continuation);
        this.repository = ticketMetaRepositoryImpl;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Forces the sign bit on and keeps the lower 31 bits; for example, a label of 1 becomes
        // 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return this.repository.getUnexpiredTickets(this);
    }
}

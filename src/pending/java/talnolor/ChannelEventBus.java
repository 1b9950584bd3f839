/*
 * Event bus backed by one stream object created in the constructor. tryEmit, emit and asFlow all
 * delegate to that object.
 */
package talnolor;

public final class ChannelEventBus implements EventBus {
    public final eoe events;

    public ChannelEventBus() {
        this.events = goe.b(16, 1, ll0.DROP_OLDEST);
    }

    @Override
    public final boolean tryEmit(BusEvent value) {
        return this.events.d(value);
    }

    @Override
    public final l65 asFlow() {
        return this.events;
    }

    @Override
    public final Object emit(BusEvent event, il2 continuation) {
        Object objEmit = this.events.emit(event, continuation);
        // A suspended emit passes the COROUTINE_SUSPENDED marker back unchanged so the caller
        // suspends. Otherwise lbh.a is returned.
        if (objEmit == lp2.COROUTINE_SUSPENDED) {
            return objEmit;
        }
        return lbh.a;
    }
}

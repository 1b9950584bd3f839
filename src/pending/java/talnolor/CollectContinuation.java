/*
 * Holds the state of a suspended SharedFlowImpl collect call: the flow, collector, subscriber,
 * slot, last result and resume label. When resumed it stores the incoming value, flags the label
 * and calls collect$suspendImpl again, passing itself.
 */
package talnolor;

@CoroutineDebugInfo(c = "kotlinx.coroutines.flow.SharedFlowImpl", f = "SharedFlow.kt", l = { 387, 394, 397 }, m = "collect$suspendImpl")
public final class CollectContinuation<T> extends Continuation2 {
    public final SharedFlowImpl<T> owner;
    public SharedFlowImpl sharedFlow;
    public FlowCollector collector;
    public CollectorJob subscriber;
    public FlowSlot slot;
    public Object result;
    public int labelState;

    public CollectContinuation(SharedFlowImpl<T> owner, Continuation<? super CollectContinuation> continuation) {
        super((Continuation)continuation);
        this.owner = owner;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        result = obj;
        // Setting the sign bit marks the label as a resumed call, following the usual Kotlin
        // coroutine convention.
        labelState |= Integer.MIN_VALUE;
        SharedFlowImpl.collect$suspendImpl(owner, (FlowCollector)null, this);
        return CoroutineMarkers.COROUTINE_SUSPENDED;
    }
}

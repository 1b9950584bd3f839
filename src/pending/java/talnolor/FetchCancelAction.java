/*
 * On a cancellation request, tries to cancel the fetch future without interrupting it. Only if
 * that succeeds does it report the cancellation to the producer listener as NetworkFetchProducer
 * and tell the consumer.
 */
package talnolor;

import java.util.concurrent.Future;

public final class FetchCancelAction extends ContextCallbacks {
    public final Future val$future;
    public final NetworkFetchCallback val$producerContext;

    public FetchCancelAction(final Future future, final NetworkFetchCallback val$producerContext) {
        this.val$future = future;
        this.val$producerContext = val$producerContext;
    }

    @Override
    public final void onCancellationRequested() {
        // cancel returns false once the task has finished or was already cancelled, so the
        // notifications happen at most once per future.
        if (this.val$future.cancel(false)) {
            NetworkFetchState fetchState = this.val$producerContext.val$fetchState;
            fetchState.context.getListener().onProducerCancelled(fetchState.context, "NetworkFetchProducer");
            fetchState.consumer.onCancellation();
        }
    }
}

/*
 * A flow that combines two flows: collecting it hands both, with the stored transform wrapped in a
 * CombineTransform, to FlowCombiner.combine. It returns the suspension marker if combining
 * suspends, and Unit otherwise.
 */
package talnolor;

public final class CombiningFlow implements Flow {
    public final Flow first;
    public final Flow second;
    public final SuspendLambda transform;

    public CombiningFlow(Flow first, Flow second, ComposeLambda3 transform) {
        this.first = first;
        this.second = second;
        // The transform is stored as a SuspendLambda and cast back to ComposeLambda3 in collect,
        // so the object passed in must be both.
        this.transform = (SuspendLambda) transform;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object result;
        result = FlowCombiner.combine(continuation, flowCollector, CombineArrayFactory.INSTANCE, new CombineTransform((ComposeLambda3) this.transform, null), new Flow[]{this.first, this.second});
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}

/*
 * Flow source contract exposing a state, plus collect and fetch operations that each take a
 * continuation.
 */
package talnolor;

public interface StateFlowCollector<T> extends FlowSource {
    Object collectValue(FlowCollector collector, ContinuationImpl completion);

    ValueState getState();

    Object fetchItems(RequestParams params, ContinuationImpl completion);
}

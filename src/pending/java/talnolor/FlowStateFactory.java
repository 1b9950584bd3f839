/*
 * Each invoke builds a new uw around the Message2 serializer instance.
 */
package talnolor;

public final class FlowStateFactory implements ij5 {
    @Override
    public final Object invoke() {
        return new uw(Message2.Serializer.INSTANCE);
    }
}

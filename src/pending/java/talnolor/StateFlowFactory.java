/*
 * Each invoke builds a new list serializer whose elements use the IncompleteData serializer.
 */
package talnolor;

public final class StateFlowFactory implements Factory {

    @Override
    public Object invoke() {
        return new ElementListSerializer<>(IncompleteData.Serializer.INSTANCE);
    }
}

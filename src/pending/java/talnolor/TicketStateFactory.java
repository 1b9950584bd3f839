/*
 * Factory returning, on each call, a new ElementListSerializer built on SerializerHolder's element
 * serializer.
 */
package talnolor;

public final class TicketStateFactory implements Factory {
    public TicketStateFactory() {
    }

    @Override
    public final Object invoke() {
        return new ElementListSerializer<>(SerializerHolder.INSTANCE.elementSerializer);
    }
}

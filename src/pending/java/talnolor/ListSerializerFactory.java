/*
 * Factory returning a new ElementListSerializer over kff.a on each invoke.
 */
package talnolor;

public final class ListSerializerFactory implements Factory {
    public ListSerializerFactory() {
    }

    @Override
    public final Object invoke() {
        return new ElementListSerializer<>(kff.a);
    }
}

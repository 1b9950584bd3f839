/*
 * Factory whose invoke builds a fresh uw from jf8.a on every call.
 */
package talnolor;

public final class ListFactory implements Factory {
    @Override
    public final Object invoke( ) {
            return new uw<>( jf8.a );
    }
}

/*
 * Writes any array, primitive or object, by handing each element in index order to the wrapped
 * element writer; a null array writes nothing.
 */
package talnolor;

import java.lang.reflect.Array;

public final class ArrayWriter extends oee {
    public ArrayWriter( oee elementWriter )   {
        this.elementWriter = elementWriter;
    }

    // Applies the element handler to every entry of the array.
    @Override
    public final void a( bgi jsonWriter, Object array ) {
        if ( array != null ) {
            // Reflective access means primitive elements such as int arrive boxed.
            int length = Array.getLength( array );

            for ( int i = 0; i < length; ++i ) {
                elementWriter.a( jsonWriter, Array.get( array, i ) );
            }
        }
    }

    public final oee elementWriter;

}

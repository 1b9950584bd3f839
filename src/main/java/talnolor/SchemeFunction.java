/*
 * Function over a DynamicScheme. Its argument is cast on entry, so a value of any other type fails
 * with ClassCastException.
 */
package talnolor;

import com.google.android.material.color.utilities.DynamicScheme;

import java.util.function.Function;

public final class SchemeFunction implements Function {
    @Override
    public final Object apply( Object obj ) {
        DynamicScheme dynamicScheme = (DynamicScheme) obj;
        throw null;
    }
}

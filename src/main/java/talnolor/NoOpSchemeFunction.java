/*
 * Function that casts its argument to DynamicScheme, failing on other types or null, and always
 * returns null.
 */
package talnolor;

import com.google.android.material.color.utilities.DynamicScheme;

import java.util.function.Function;

public final class NoOpSchemeFunction implements Function {
    @Override
    public final Object apply(Object obj) {
        ((DynamicScheme) obj).getClass();
        return null;
    }
}

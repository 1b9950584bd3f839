/*
 * Function that casts its argument to DynamicScheme, so a null or non-scheme argument fails.
 * Otherwise its return value is whatever f() gives on the held MaterialDynamicColors object.
 */
package talnolor;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class DynamicColorFunction implements Function {
    public final MaterialDynamicColors colors;

    public DynamicColorFunction(MaterialDynamicColors materialDynamicColors) {
        this.colors = materialDynamicColors;
    }

    @Override
    public final Object apply(Object obj) {
        MaterialDynamicColors materialDynamicColors = this.colors;
        DynamicScheme dynamicScheme = (DynamicScheme) obj;
        return materialDynamicColors.f();
    }
}

/*
 * Adapts a two-argument Kotlin function into a Comparator, using the function's numeric result as
 * the ordering.
 */
package talnolor;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;

public final class ComparatorAdapter2 implements Comparator {
    public final Function2 function;

    public ComparatorAdapter2(Function2 comparisonFunction) {
        this.function = comparisonFunction;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Any Number result is truncated by intValue, e.g. 2.7 gives 2.
        return ((Number) this.function.invoke(obj, obj2)).intValue();
    }
}

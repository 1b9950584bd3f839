/*
 * Adapts a two-argument Kotlin function into a raw Comparator. The function must return a Number,
 * whose int value becomes the comparison result; any other return type throws ClassCastException.
 */
package talnolor;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;

public final class ComparatorAdapter
implements Comparator {
    public final Function2 function;

    public ComparatorAdapter(Function2 function) {
        this.function = function;
    }

    @Override
    public final int compare(Object first, Object second) {
        return ((Number)this.function.invoke(first, second)).intValue();
    }
}

package talnolor;

import java.util.Comparator;

public final class ComparatorAdapter2 implements Comparator {
    public final Comparisons.ComparisonFunction function;

    public ComparatorAdapter2(Comparisons.ComparisonFunction comparisonFunction) {
        this.function = comparisonFunction;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // The function must return a Number; only its intValue decides the order.
        return ((Number) this.function.invoke(obj, obj2)).intValue();
    }
}

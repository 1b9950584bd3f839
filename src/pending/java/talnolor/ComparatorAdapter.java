package talnolor;

import java.util.Comparator;

public final class ComparatorAdapter
implements Comparator {
    public final ComparisonFunction function;

    public ComparatorAdapter(ComparisonFunction function) {
        this.function = function;
    }

    @Override
    public final int compare(Object first, Object second) {
        // The function must return a Number; intValue truncates, so 0.5 counts as equal.
        return ((Number)this.function.invoke(first, second)).intValue();
    }
}

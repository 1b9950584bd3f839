/*
 * Callable that captures its four arguments at construction and, when called, passes them to
 * rc5.b, with the item wrapped in a list.
 */
package talnolor;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class ProviderCallable implements Callable {
    public final String key;
    public final Context context;
    public final lc5 item;
    public final int count;

    public ProviderCallable(String key, Context context, lc5 item, int count) {
        this.key = key;
        this.context = context;
        this.item = item;
        this.count = count;
    }

    /**
     * Computes a result, or throws an exception if unable to do so.
     *
     * @return computed result
     */
    @Override
    public final Object call() {
        // Wraps item in a single-element unmodifiable list; a null item fails here with
        // NullPointerException before rc5.b is reached.
        Object[] elements = {item};
        ArrayList list = new ArrayList<>(1);
        Object element = elements[0];
        Objects.requireNonNull(element);
        list.add(element);
        List items = Collections.unmodifiableList(list);
        return rc5.b(key, context, items, count);
    }
}

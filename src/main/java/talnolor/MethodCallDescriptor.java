/*
 * Pairs a reflected method with its argument list and prints them as "DeclaringClass.method()
 * [args]".
 */
package talnolor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MethodCallDescriptor {
    public final Method method;
    public final List arguments;

    public MethodCallDescriptor(Method method, ArrayList arrayList) {
        this.method = method;
        // The read-only wrapper is a view, so later changes made through the original ArrayList
        // still show through it.
        this.arguments = Collections.unmodifiableList(arrayList);
    }

    @Override
    public final String toString() {
        return String.format("%s.%s() %s", this.method.getDeclaringClass().getName(), this.method.getName(), this.arguments);
    }
}

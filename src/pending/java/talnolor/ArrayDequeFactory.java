package talnolor;

import java.util.ArrayDeque;

public final class ArrayDequeFactory implements InstanceFactory {
    @Override
    public final Object create() {
        // Every call returns a new, empty ArrayDeque; none is shared.
        return new ArrayDeque<>();
    }
}

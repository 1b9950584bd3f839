/*
 * Gson object constructor that returns a new, empty ArrayDeque on each call, for Gson to fill.
 */
package talnolor;

import com.google.gson.internal.ObjectConstructor;

import java.util.ArrayDeque;

public final class ArrayDequeFactory implements ObjectConstructor {
    @Override
    public final Object construct() {
        return new ArrayDeque<>();
    }
}

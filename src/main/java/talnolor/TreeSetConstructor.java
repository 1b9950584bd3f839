/*
 * Gson object constructor that supplies an empty TreeSet, so its elements are kept in natural
 * order.
 */
package talnolor;

import com.google.gson.internal.ObjectConstructor;

import java.util.TreeSet;

public final class TreeSetConstructor implements ObjectConstructor {
    @Override
    public final Object construct() {
        return new TreeSet<>();
    }
}

/*
 * Holds one atomic integer counter that starts at zero.
 */
package talnolor;

import java.util.concurrent.atomic.AtomicInteger;

public final class CounterHolder {
    public final AtomicInteger counter = new AtomicInteger(0);
}

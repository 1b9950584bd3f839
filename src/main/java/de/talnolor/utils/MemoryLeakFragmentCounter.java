/*
 * A process-wide registry of weakly held fragments. add is synchronized and first drops references
 * whose fragment was collected, so after each add the list holds only references still alive plus
 * the new one.
 */
package de.talnolor.utils;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a weak reference to each fragment it is given, so that fragments still reachable after
 * they are gone can be counted as leaks.
 */
public final class MemoryLeakFragmentCounter {
    private static final MemoryLeakFragmentCounter INSTANCE = new MemoryLeakFragmentCounter();

    private final List<WeakReference<Fragment>> fragments = new ArrayList<>();

    public static MemoryLeakFragmentCounter getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Fragment fragment) {
        fragments.removeIf(reference -> reference.get() == null);
        fragments.add(new WeakReference<>(fragment));
    }
}

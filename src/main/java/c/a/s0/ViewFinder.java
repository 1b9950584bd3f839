/*
 * Looks up a view by id under a root. A missing view becomes an IllegalStateException that names
 * the id's resource.
 */
package c.a.s0;

import android.view.View;

/**
 * Finds a view that a layout must hold.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static View findView(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new IllegalStateException("missing view " + root.getResources().getResourceName(id));
        }
        return view;
    }
}

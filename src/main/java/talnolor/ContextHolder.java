/*
 * Keeps a single Context, set once in the constructor and never reassigned.
 */
package talnolor;

import android.content.Context;

public final class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}

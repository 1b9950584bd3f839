/*
 * Holds one final Context, set once by the constructor and read directly as a field.
 */
package talnolor;

import android.content.Context;

/** What a list adapter's rows are made in. */
public class AdapterHost {
    public final Context context;

    public AdapterHost(Context context) {
        this.context = context;
    }
}

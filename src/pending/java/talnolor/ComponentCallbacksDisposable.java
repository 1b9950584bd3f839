/*
 * Disposable that, when disposed, unregisters a component callbacks listener from the application
 * context rather than from the stored context itself.
 */
package talnolor;

import android.content.Context;

public final class ComponentCallbacksDisposable implements Disposable {
    public final Context context;
    public final ComponentCallbacksListener callbacks;

    public ComponentCallbacksDisposable(Context context, ComponentCallbacksListener componentCallbacksListener) {
        this.context = context;
        this.callbacks = componentCallbacksListener;
    }

    @Override
    public final void dispose() {
        this.context.getApplicationContext().unregisterComponentCallbacks(this.callbacks);
    }
}

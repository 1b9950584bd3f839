/*
 * Factory that, when invoked, shows the fixed text "Destination!" through Toaster for the held
 * context and returns Unit.
 */
package talnolor;

import android.content.Context;

public final class DestinationMessageProvider implements Factory {
    public final Context context;

    public DestinationMessageProvider(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        Toaster.show(this.context, "Destination!");
        return Unit.INSTANCE;
    }
}

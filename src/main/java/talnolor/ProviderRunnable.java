/*
 * Captures the provider and the context so that the selection can be handed to anything that takes
 * a Runnable, such as a Handler post. Each run repeats the same call with the same fixed entry
 * key.
 */
package talnolor;

import android.content.Context;

import de.talnolor.app.menu.NavigationMenuProvider;

/**
 * Selects the Abo entry in a navigation menu, once its host has been created.
 */
public final class ProviderRunnable implements Runnable {
    private final NavigationMenuProvider provider;
    private final Context context;

    public ProviderRunnable(NavigationMenuProvider provider, Context context) {
        this.provider = provider;
        this.context = context;
    }

    @Override
    public void run() {
        provider.onItemSelected(context, "dbregio_abo");
    }
}

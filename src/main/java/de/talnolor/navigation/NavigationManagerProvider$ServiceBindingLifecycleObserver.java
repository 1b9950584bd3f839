/*
 * Keeps a binding to NavigationService for as long as the lifecycle owner is started and gives the
 * service's navigation manager to the callback once connected. onStart binds, onStop unbinds, and
 * onDestroy removes the observer. The bound binder must be the service's LocalBinder, which only
 * an in-process service returns.
 */
package de.talnolor.navigation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import core.app.navigation.NavigationConfig;
import core.app.navigation.NavigationManagerCallback;
import core.app.navigation.NavigationService;

public class NavigationManagerProvider$ServiceBindingLifecycleObserver implements ServiceConnection, LifecycleObserver {
    public LifecycleOwner lifecycleOwner;
    public final Context context;
    public final NavigationManagerCallback listener;

    public NavigationManagerProvider$ServiceBindingLifecycleObserver(
            Context context,
            NavigationManagerCallback listener,
            NavigationConfig config
    ) {
        this.context = context;
        this.listener = listener;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(LifecycleOwner owner) {
        lifecycleOwner = owner;
        // BIND_AUTO_CREATE creates the service if it is not running yet.
        context.bindService(new Intent(context, NavigationService.class), this, Context.BIND_AUTO_CREATE);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        // Pairs with the bind in onStart; unbinding without a live binding throws
        // IllegalArgumentException.
        context.unbindService(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        String simpleName = service.getClass().getName();
        // Any other binder type is rejected with its class name.
        if (!(service instanceof NavigationService.LocalBinder)) {
            throw new IllegalArgumentException("Unexpected binder " + simpleName);
        }
        NavigationService navigationService = ((NavigationService.LocalBinder) service).getService();
        // Runs on every new connection, so the callback can receive the manager again after each
        // restart.
        listener.onNavigationManagerAvailable(navigationService.navigationManager);
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
    }
}

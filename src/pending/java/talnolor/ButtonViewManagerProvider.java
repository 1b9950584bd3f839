/*
 * Supplies a new RNGestureHandlerButtonViewManager on each get call, so every caller receives its
 * own instance.
 */
package talnolor;

import com.swmansion.gesturehandler.react.RNGestureHandlerButtonViewManager;

import javax.inject.Provider;

public final class ButtonViewManagerProvider implements Provider {
    @Override
    public final Object get( ) {
        return new RNGestureHandlerButtonViewManager( );
    }
}

/*
 * Provider whose get creates a new ReactHorizontalScrollContainerViewManager on every call rather
 * than returning a shared one.
 */
package talnolor;

import com.facebook.react.views.scroll.ReactHorizontalScrollContainerViewManager;

import javax.inject.Provider;

public final class ReactHorizontalScrollContainerViewManagerProvider implements Provider {
    @Override
    public final Object get() {
        return new ReactHorizontalScrollContainerViewManager();
    }
}

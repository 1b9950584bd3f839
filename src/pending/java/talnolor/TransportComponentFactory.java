/*
 * Firebase component factory that builds its component by passing the container to
 * TransportRegistrar.c. It holds no state of its own.
 */
package talnolor;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.datatransport.TransportRegistrar;

public final class TransportComponentFactory implements ComponentFactory {
    public TransportComponentFactory() {
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        return TransportRegistrar.c(componentContainer);
    }
}

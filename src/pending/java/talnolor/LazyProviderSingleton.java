/*
 * Provider that returns the dependency held statically in DependencyModule after passing it to
 * kkc.b; Holder keeps one shared provider instance.
 */
package talnolor;

public final class LazyProviderSingleton implements Provider2 {
    @Override
    public final Object get() {
        SharedDependency instance = DependencyModule.dependency;
        kkc.b( instance );
        return instance;
    }

    public static final class Holder {
        public static final LazyProviderSingleton INSTANCE = new LazyProviderSingleton();
    }
}

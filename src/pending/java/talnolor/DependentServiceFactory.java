/*
 * Factory that builds a new DependentService on every get(), from the source Provider's value cast
 * to InjectedDependency.
 */
package talnolor;

public final class DependentServiceFactory implements Factory {
    public final Provider source;

    public DependentServiceFactory(Provider provider) {
        this.source = provider;
    }

    @Override
    public final Object get() {
        return new DependentService((InjectedDependency) this.source.get());
    }
}

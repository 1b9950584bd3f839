/*
 * Contract for objects that expose a FactoryRegistry provider.
 */
package talnolor;

public interface FactoryProvider {
    public FactoryRegistry.Provider getFactory();
}

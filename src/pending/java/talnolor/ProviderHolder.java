/*
 * Holds one service provider, fixed at construction.
 */
package talnolor;

public final class ProviderHolder {

    public final ServiceProvider provider;

    public ProviderHolder(ServiceProvider provider) {
        this.provider = provider;
    }
}

/*
 * Each get call asks the primary provider and then the secondary, in argument order, and wraps
 * both results in a new SourcePair; a provider of another type fails the cast.
 */
package talnolor;

public final class ProviderPairFactory implements Provider2 {
    public final PrimarySourceProvider primaryProvider;
    public final SecondarySourceProvider secondaryProvider;

    public ProviderPairFactory(PrimarySourceProvider primaryProvider, SecondarySourceProvider secondaryProvider) {
        this.primaryProvider = primaryProvider;
        this.secondaryProvider = secondaryProvider;
    }

    @Override
    public Object get() {
        return new SourcePair((PrimarySource) primaryProvider.get(), (SecondarySource) secondaryProvider.get());
    }
}

/*
 * Builds a new SessionRepository on every get call. It combines a session and a cache taken from
 * their factories, the two holders' values cast to ApiClient and ClientConfig, and the dispatcher
 * lr3.a.
 */
package talnolor;

public final class SessionProvider2 implements Provider2 {

    public final SessionSourceFactory sessionSource;
    public final CacheSourceFactory cacheSource;

    public final ValueHolder clientA;
    public final ValueHolder clientB;

    public SessionProvider2(SessionSourceFactory sessionSource, CacheSourceFactory cacheSource, ValueHolder clientA, ValueHolder clientB) {
        this.sessionSource = sessionSource;
        this.cacheSource = cacheSource;
        this.clientA = clientA;
        this.clientB = clientB;
    }

    @Override
    public final Object get() {
        SessionSource session = (SessionSource) sessionSource.get();
        CacheSource cache = (CacheSource) cacheSource.get();
        // The holders are read at each call, so a value changed later reaches every repository
        // built after the change.
        ApiClient apiClient = (ApiClient) clientA.value;
        ClientConfig clientConfig = (ClientConfig) clientB.value;
        final TaskDispatcher dispatcher = lr3.a;
        Checks.checkNotNull(dispatcher);
        return new SessionRepository(session,
                cache,
                apiClient,
                clientConfig,
                dispatcher);
    }
}

package talnolor;

import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;

import javax.net.SocketFactory;

/**
 * Default HTTP client settings. Redirects and SSL redirects are followed, failed connections are
 * retried, and cookies are not stored.
 */
public final class ClientConfig {
    public final Authenticator authenticator;
    /**
     * The only non-final field, so the pinner can be swapped after construction.
     */
    public CertificatePinner certificatePinner;
    public final List connectionSpecs;
    public final ConnectionPool connectionPool;
    public final CookieJar cookieJar;
    public final Dispatcher dispatcher;
    public final Dns dns;
    public final EventFactory eventListenerFactory;
    public final boolean followRedirects;
    public final boolean followSslRedirects;
    public final DefaultHostnameVerifier hostnameVerifier;
    public final ArrayList interceptors;
    /**
     * 10000 ms is 10 s. Read and write use the same value.
     */
    public final int connectTimeout = 10000;
    public final ArrayList networkInterceptors;
    public final int readTimeout = 10000;
    public final Authenticator proxyAuthenticator;
    public final ProxySelector proxySelector;
    public final int writeTimeout = 10000;
    public final List protocols;
    public final boolean retryOnConnectionFailure;
    public final SocketFactory socketFactory;

    public ClientConfig() {
        this.interceptors = new ArrayList();
        this.networkInterceptors = new ArrayList();
        this.dispatcher = new Dispatcher();
        this.connectionSpecs = Defaults.DEFAULT_CONNECTION_SPECS;
        this.protocols = Defaults.DEFAULT_PROTOCOLS;
        this.eventListenerFactory = new EventFactory();
        ProxySelector proxySelector = ProxySelector.getDefault();
        // ProxySelector.getDefault() can return null. The fallback keeps this field non-null.
        this.proxySelector = proxySelector == null ? new NullProxySelector() : proxySelector;
        this.cookieJar = NoCookies.INSTANCE;
        this.socketFactory = SocketFactory.getDefault();
        this.hostnameVerifier = DefaultHostnameVerifier.INSTANCE;
        this.certificatePinner = CertificatePinner.DEFAULT;
        this.proxyAuthenticator = Authenticator.NONE;
        // Reuses the proxy authenticator's NONE instance, so it must be assigned after it.
        this.authenticator = this.proxyAuthenticator;
        this.connectionPool = new ConnectionPool();
        this.dns = Dns.SYSTEM;
        this.followRedirects = true;
        this.followSslRedirects = true;
        this.retryOnConnectionFailure = true;
    }
}

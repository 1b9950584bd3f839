/*
 * Holds one fixed set of OkHttp client settings in public fields. The no-argument constructor
 * fills them with library defaults: an empty interceptor list for each stage, a new Dispatcher and
 * ConnectionPool, the default connection specs and protocols from OkHttpClient's companion, no
 * cookies, system DNS, the default socket factory, OkHostnameVerifier, the default certificate
 * pinner and no authentication. Redirects, SSL redirects and retries after a failed connection are
 * all switched on.
 */
package talnolor;

import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;

import javax.net.SocketFactory;

import okhttp3.Authenticator;
import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.internal.Util;
import okhttp3.internal.proxy.NullProxySelector;
import okhttp3.internal.tls.OkHostnameVerifier;

public final class ClientConfig {
    public final Authenticator authenticator;
    /**
     * This is the only field that is not final, so it is the one setting that can be replaced
     * after construction.
     */
    public CertificatePinner certificatePinner;
    public final List connectionSpecs;
    public final ConnectionPool connectionPool;
    public final CookieJar cookieJar;
    public final Dispatcher dispatcher;
    public final Dns dns;
    public final EventListener.Factory eventListenerFactory;
    public final boolean followRedirects;
    public final boolean followSslRedirects;
    public final OkHostnameVerifier hostnameVerifier;
    public final ArrayList interceptors;
    /**
     * The three timeouts are constant initialisers of 10000, the same in every instance, and no
     * constructor can change them.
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
        this.connectionSpecs = OkHttpClient.Companion.getDEFAULT_CONNECTION_SPECS$okhttp();
        this.protocols = OkHttpClient.Companion.getDEFAULT_PROTOCOLS$okhttp();
        this.eventListenerFactory = Util.asFactory(EventListener.NONE);
        ProxySelector proxySelector = ProxySelector.getDefault();
        // ProxySelector.getDefault() can return null when no system-wide selector is set;
        // NullProxySelector is used then, so this field is never null.
        this.proxySelector = proxySelector == null ? NullProxySelector.INSTANCE : proxySelector;
        this.cookieJar = CookieJar.NO_COOKIES;
        this.socketFactory = SocketFactory.getDefault();
        this.hostnameVerifier = OkHostnameVerifier.INSTANCE;
        this.certificatePinner = CertificatePinner.DEFAULT;
        this.proxyAuthenticator = Authenticator.NONE;
        // Both authenticators end up as Authenticator.NONE, because this copies the proxy
        // authenticator assigned on the line above.
        this.authenticator = this.proxyAuthenticator;
        this.connectionPool = new ConnectionPool();
        this.dns = Dns.SYSTEM;
        this.followRedirects = true;
        this.followSslRedirects = true;
        this.retryOnConnectionFailure = true;
    }
}

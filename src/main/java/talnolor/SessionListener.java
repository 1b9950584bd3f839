/*
 * Two callbacks: a session change carries nothing, a token change carries the new token.
 */
package talnolor;

/**
 * Is told when the shop's session or its token changes.
 */
public interface SessionListener {
    void onSessionChanged();

    void onTokenChanged(String newToken);
}

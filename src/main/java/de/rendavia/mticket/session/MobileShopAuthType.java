/*
 * Names the authentication modes a shop session can use, one of them deprecated.
 */
package de.rendavia.mticket.session;

public enum MobileShopAuthType {

    @Deprecated USER_PASSWORD,

    ANONYMOUS,

    TCONNECT,

    NONE,

    AUTHORIZATION
}

/*
 * Holds one authorization string, set through its only accessor.
 */
package de.rendavia.mticket.model.auth;

/**
 * The session's authorization, as the backend's web views take it.
 */
public class AuthorizationRequest {
    private String authorization;

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }
}

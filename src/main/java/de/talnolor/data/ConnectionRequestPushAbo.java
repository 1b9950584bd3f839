/*
 * Holds the search parameters that connection subscriptions are made from, behind plain getters
 * and setters. The parameters can be replaced later, and step-free travel starts off (false).
 */
package de.talnolor.data;

import talnolor.ConnectionRequestParams;

/** A subscription made from a connection search: the search's parameters, and whether it asks for step-free travel (BAIM). */
public abstract class ConnectionRequestPushAbo extends PushAbo {
    private ConnectionRequestParams reqParams;
    private boolean baimEnabled;

    protected ConnectionRequestPushAbo(ConnectionRequestParams reqParams) {
        this.reqParams = reqParams;
    }

    public ConnectionRequestParams getReqParams() { return reqParams; }
    public void setReqParams(ConnectionRequestParams reqParams) { this.reqParams = reqParams; }
    public boolean isBaimEnabled() { return baimEnabled; }
    public void setBaimEnabled(boolean baimEnabled) { this.baimEnabled = baimEnabled; }
}

/*
 * Holds a single port number, which is 0 until set.
 */
package de.rendavia.mticket.backend.structure;

public class Port {

    public int portNumber;

    public final int getPortNumber() {
        return portNumber;
    }

}

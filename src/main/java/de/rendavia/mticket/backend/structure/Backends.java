/*
 * Holds a list of backend instances, which is null until assigned.
 */
package de.rendavia.mticket.backend.structure;

import java.util.List;

/**
 * Wrapper class.
 */
public class Backends {

    public List<Backend> instances = null;

    public final List<Backend> getInstances() {
        return instances;
    }
}

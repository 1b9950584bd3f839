package de.talnolor.app.dataflow.objectcache;

import talnolor.BaseDatabase;
import talnolor.KeyValueDao;

/**
 * Object cache database
 */
public abstract class KeyValueDatabase extends BaseDatabase {

    /**
     * Access object for the key-value entries held in this cache database.
     */
    public abstract KeyValueDao getObjectStore();

}

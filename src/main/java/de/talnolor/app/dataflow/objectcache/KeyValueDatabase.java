/*
 * Room database base class exposing the key-value DAO of the object cache.
 */
package de.talnolor.app.dataflow.objectcache;

import androidx.room.RoomDatabase;

import talnolor.KeyValueDao;

/**
 * Object cache database
 */
public abstract class KeyValueDatabase extends RoomDatabase {

    public abstract KeyValueDao getObjectStore();

}

package com.lorrizo.materialupandroid.datastore;

import android.content.Context;

/**
 * Datastore factory registers available Datastore creational methods
 */
public class DatastoreFactory {

    /**
     * Each call returns a new store with its own database helper.
     */
    public static DataStore makeSqliteDataStore(Context context) {

        return new SqliteDataStore(context);
    }
}

/*
 * Caches SQLite handles per path in two static maps, one for read-only handles and one for
 * read-write handles, so callers across the app share one connection of each kind per file. All
 * public methods are synchronized on the class, which runs opens and closes one at a time. A path
 * can hold a read-only and a read-write handle at once, and closing one leaves the other cached.
 */
package com.brivovia.payment.lib.db;

import android.database.sqlite.SQLiteDatabase;

import com.brivovia.payment.lib.util2.DimenScaler;

import java.io.File;
import java.util.HashMap;

public class DatabasePool {
    private static final HashMap<String, SQLiteDatabase> createdDatabases    = new HashMap<String, SQLiteDatabase>(2);

    private static final HashMap<String, SQLiteDatabase> openedDatabases = new HashMap<String, SQLiteDatabase>(2);
    /**
     * Returns the cached read-only handle or opens one; on failure it calls
     * DimenScaler.prepareFile and retries once. An exception from the retry reaches the caller
     * with nothing cached. Unlike openDatabase, the cache is not checked against the file still
     * existing.
     */
    public synchronized static SQLiteDatabase openCreatingDatabase(String dbPath)  {
        SQLiteDatabase database = null;
        if (createdDatabases.containsKey(dbPath))
        {
            database = createdDatabases.get(dbPath);
        }
        else
        {
            try {
                database=SQLiteDatabase.openDatabase(dbPath,
                        null, SQLiteDatabase.CREATE_IF_NECESSARY
                                | SQLiteDatabase.NO_LOCALIZED_COLLATORS
                                | SQLiteDatabase.OPEN_READONLY);
                createdDatabases.put(dbPath, database);
            } catch (Exception e) {
                DimenScaler.prepareFile(dbPath);
                database = SQLiteDatabase.openDatabase(dbPath, null,
                        SQLiteDatabase.CREATE_IF_NECESSARY
                                | SQLiteDatabase.NO_LOCALIZED_COLLATORS
                                | SQLiteDatabase.OPEN_READONLY);
                createdDatabases.put(dbPath, database);

            }
        }
        return database;
    }

    /**
     * Closes and empties both maps, so the next open of any path makes a new handle.
     */
    public synchronized static void closeAllDatabases() {
        closeDatabasesIn(createdDatabases);
        closeDatabasesIn(openedDatabases);
    }

    /**
     * Closing one handle also takes it out of the pool, so the next open of its path makes a new
     * handle.
     */
    public synchronized static void closeDatabase(SQLiteDatabase database) {
        // values().remove drops only the first entry holding this handle; a null argument closes
        // nothing.
        openedDatabases.values().remove(database);
        createdDatabases.values().remove(database);
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    private static void closeDatabasesIn(HashMap<String, SQLiteDatabase> databases) {
        if (databases != null) {
            try {
                Object dbInUse;
                // If a close throws, the loop stops, the exception is printed and the map is not
                // cleared.
                for (Object nameObj : databases.keySet()) {
                    dbInUse = databases.get(nameObj);
                    if (dbInUse != null) {
                        ((SQLiteDatabase)dbInUse).close();
                    }
                }
                databases.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized static SQLiteDatabase openDatabase(String dbPath) {
        SQLiteDatabase database = null;
        File file = new File(dbPath);
        // A cached handle is reused only while its file still exists; a deleted file closes it
        // and leads to a fresh open that replaces the cache entry.
        if (openedDatabases.containsKey(dbPath) && file.exists()) {
            database = openedDatabases.get(dbPath);
        } else {
            // When the path has no entry, get returns null and closeDatabase closes nothing.
            closeDatabase(openedDatabases.get(dbPath));
            try {
                database = SQLiteDatabase.openDatabase(dbPath, null,
                        SQLiteDatabase.CREATE_IF_NECESSARY
                                | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                openedDatabases.put(dbPath, database);
            } catch (Exception e) {
                // Same single retry as openCreatingDatabase; a second failure propagates to the
                // caller.
                DimenScaler.prepareFile(dbPath);
                database = SQLiteDatabase.openDatabase(dbPath, null,
                        SQLiteDatabase.CREATE_IF_NECESSARY
                                | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                openedDatabases.put(dbPath, database);

            }
        }
        return database;
    }
}

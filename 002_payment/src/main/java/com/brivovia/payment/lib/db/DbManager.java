/*
 * Opens each SDK database the first time it is asked for and reuses it after that. The singleton
 * getter and getDatabase are both synchronized, so concurrent callers get one instance of each
 * database.
 */
package com.brivovia.payment.lib.db;

import android.database.sqlite.SQLiteDatabase;

import com.brivovia.payment.lib.database.LogDatabase;
import com.brivovia.payment.lib.database.OrderDatabase;

/**
 * Opens the SDK's databases once each: 0 is OrderDB, 1 is LogDB.
 */
public class DbManager {
    private static DbManager instance;
    private BaseDatabase orderDatabase;
    private BaseDatabase logDatabase;

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    /**
     * Only 1 selects LogDB. Every other value falls through to OrderDB, so getDatabase(5) also
     * returns the order database.
     */
    public synchronized SQLiteDatabase getDatabase(int which) {
        if (which == 1) {
            if (logDatabase == null) {
                logDatabase = new LogDatabase();
            }
            return logDatabase.getDatabase();
        }
        if (orderDatabase == null) {
            orderDatabase = new OrderDatabase();
        }
        return orderDatabase.getDatabase();
    }
}

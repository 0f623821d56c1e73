package com.brivovia.payment.lib.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * A database of the SDK, built with its tables by DatabaseInitializer. It is plain SQLite, so the
 * password and key are not used.
 */
public class BaseDatabase {
    private final DatabaseInitializer initializer;

    public BaseDatabase(String name, ArrayList<TableDef> tables, int version, String password, String sdSubDir,
                        byte[] key) {
        // Same as the full constructor with useSdCard set to true.
        this(name, tables, version, password, sdSubDir, key, true);
    }

    public BaseDatabase(String name, ArrayList<TableDef> tables, int version, String password, String sdSubDir,
                        byte[] key, boolean useSdCard) {
        // Only tables, version, name, sdSubDir and useSdCard reach the initializer.
        this.initializer = new DatabaseInitializer(tables, version, name, sdSubDir, useSdCard);
    }

    public SQLiteDatabase getDatabase() {
        return initializer.getPrimaryDatabase();
    }
}

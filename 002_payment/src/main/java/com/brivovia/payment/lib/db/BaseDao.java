/*
 * Opens one SQLite table's database, either on external storage or under a bare file name. It
 * creates the table when the stored version is 0 and drops and recreates it when the stored
 * version is below the requested one. The constructor does all of this at once through
 * initDatabase, using the application context from GlobalVars, which must already be set.
 * Subclasses then get handles through the get*Database methods, which go to DatabasePool for the
 * external file or to a cached SQLiteOpenHelper otherwise. Helpers are shared per file name across
 * all instances through a static cache.
 */
package com.brivovia.payment.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.brivovia.payment.lib.context.GlobalVars;

import java.io.File;
import java.util.HashMap;

public class BaseDao {

    protected String logTag;
    private static final String TAG = "DBBaseDao";
    public static final int DEFAULT_MODE = 0;
    public static final int ALT_MODE = 1;
    protected Context context;
    protected SQLiteOpenHelper openHelper;
    protected String tableName;
    /**
     * Either fileName alone or the external storage root plus sdSubDir, "/" and fileName, as
     * chosen by initDatabase.
     */
    private String dbPath;
    private String fileName;
    private String createSql;
    private SQLiteDatabase database;
    private DbOpenHelper helper;
    private int version;
    /**
     * True only when initDatabase picked the external path, which requires sdEnabled, so it
     * decides which backend the get*Database methods use.
     */
    private boolean onSdCard;
    private boolean sdEnabled;
    private String sdSubDir;
    /**
     * Static and unsynchronized, keyed by file name; a cached helper is an inner object of the
     * BaseDao that created it, so its onCreate and onUpgrade use that first instance's createSql,
     * tableName and version.
     */
    private static final HashMap<String, DbOpenHelper> helperCache = new HashMap<String, DbOpenHelper>(
            2);

    public BaseDao(String logTag, String sdSubDir, String fileName, int version,
            String tableName, String createSql, boolean sdEnabled, String ignore) {
        this.logTag = logTag;
        this.sdSubDir = sdSubDir;
        this.fileName = fileName;
        this.version = version;
        this.tableName = tableName;
        this.createSql = createSql;
        this.context = GlobalVars.appContext;
        this.sdEnabled = sdEnabled;
        initDatabase();
    }

    private void createTables() {
        database.execSQL(createSql);
        database.setVersion(version);
    }

    /**
     * Only this one table is dropped, so all of its rows are lost on any version increase.
     */
    private void dropAndRecreate() {
        database.execSQL("DROP TABLE IF EXISTS " + tableName);
        createTables();
    }

    private void initDatabase() {
        dbPath = fileName;
        File path = Environment.getExternalStorageDirectory();
        if (path != null && path.canWrite() && sdEnabled) {
            // sdSubDir is appended directly, so it needs a leading slash: "/pay" with "a.db" gives
            // <external root>/pay/a.db.
            File pathFile = new File(path.getAbsolutePath() + sdSubDir);
            boolean dirOkay = pathFile.exists();
            if (!dirOkay) {
                dirOkay = pathFile.mkdirs();
            }

            if (dirOkay) {
                dbPath = path.getAbsolutePath() + sdSubDir + "/" + fileName;
            } else {
                dbPath = fileName;
            }
        } else {
            dbPath = fileName;
        }
        Log.d("checkSDCfg", "DB Path:" + dbPath);
        // 数据库路径未指向SD卡
        if (dbPath.equalsIgnoreCase(fileName.toLowerCase())) {
            database = DatabasePool.openDatabase(dbPath);
            helper = getHelper(this.context, dbPath);
            if (database != null) {
                try {
                    // Version 0 marks a freshly created file; versions at or above the requested
                    // one are left untouched.
                    if (database.getVersion() == 0) {
                        createTables();
                    } else if (database.getVersion() < version) {
                        dropAndRecreate();
                    }
                } catch (Exception e) {
                    Log.e("checkSDCfg", "数据库创建或更新失败@" + dbPath);
                }
            }
            onSdCard = false;
        } else {
            onSdCard = true;
            database = DatabasePool.openDatabase(dbPath);
            // The helper is keyed by the bare name even here, so the getInternal* methods reach a
            // database in the app's own storage rather than the external file.
            helper = getHelper(this.context, fileName);
            if (database != null) {
                try {
                    if (database.getVersion() == 0) {
                        createTables();
                    } else if (database.getVersion() < version) {
                        dropAndRecreate();
                    }
                } catch (Exception e) {
                    Log.e("checkSDCfg", "数据库创建或更新失败@" + dbPath);
                }
            }
        }
    }

    /**
     * Returns the cached helper for the name or creates and caches one; the passed context is used
     * only on creation.
     */
    public DbOpenHelper getHelper(Context context, String fileName) {

        DbOpenHelper openHelper = null;
        if (helperCache.containsKey(fileName)) {
            openHelper = helperCache.get(fileName);
        } else {
            openHelper = new DbOpenHelper(context, fileName);
            helperCache.put(fileName, openHelper);
        }
        return openHelper;
    }

    public boolean isSdCardAvailable() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)
                && Environment.getExternalStorageDirectory().canWrite()) {
            return true;
        } else {
            return false;
        }
    }

    protected SQLiteDatabase getWritableDatabase() {
        // External handles come from the shared read-write pool; otherwise the helper opens the
        // database lazily, running onCreate or onUpgrade as needed.
        if (onSdCard && sdEnabled) {
            return DatabasePool.openDatabase(dbPath);
        } else {
            return helper.getWritableDatabase();
        }
    }

    protected SQLiteDatabase getInternalWritableDatabase() {
        return helper.getWritableDatabase();
    }

    protected SQLiteDatabase getReadableDatabase() {
        if (onSdCard && sdEnabled) {
            // On external storage the read path uses the pool's separate read-only cache.
            return DatabasePool.openCreatingDatabase(dbPath);
        } else {
            return helper.getReadableDatabase();
        }
    }

    protected SQLiteDatabase getInternalReadableDatabase() {
        return helper.getReadableDatabase();
    }

    private class DbOpenHelper extends SQLiteOpenHelper {

        DbOpenHelper(Context context, String fileName) {
            // Passes the outer instance's version, so SQLiteOpenHelper calls onUpgrade when the
            // file's stored version is lower.
            super(context, fileName, null, version);

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(createSql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(logTag, "Upgrading database from version " + oldVersion
                    + " to " + newVersion
                    + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            onCreate(db);
        }

    }

    public boolean isSdEnabled() {
        return sdEnabled;
    }
}

/*
 * Prepares one multi-table SQLite database in up to two places. One is an internal file in a DB
 * folder under the app's data directory; the other, when allowed and writable, is a copy under
 * external storage that becomes the primary path. The constructor runs initDatabases, which opens
 * each file through DatabasePool, creates missing tables, adds listed columns that are missing and
 * raises the stored version. Nothing is dropped, so existing rows survive upgrades. The
 * synchronized getters rerun that setup if the file has been deleted, then hand out pooled
 * read-write or read-only handles.
 */
package com.brivovia.payment.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.util2.DataBaseUtil;
import com.brivovia.payment.lib.util.StringUtil;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

public class DatabaseInitializer {

    public static final String TAG = "DataBaseHelper";
    /**
     * Target schema version; applyVersion only ever raises the stored version toward it.
     */
    private int                version;
    private String             dbName;                       // 非包含路径的db名
    private String             sdSubDir;
    private String             appPath;                      // 应用程序内部数据库所在全路径
    /**
     * Equals appPath unless initDatabases found a usable external directory.
     */
    private String             primaryPath;                  // 主数据库所在全路径
    private boolean            useSdCard  = true;
    /**
     * Read from GlobalVars once per instance, so it must be set before construction; initDatabases
     * dereferences it right away.
     */
    private Context            context    = GlobalVars.appContext;
    private ArrayList<TableDef> tables;        // 本数据库中要创建的TableDefs

    public DatabaseInitializer(ArrayList<TableDef> tables, int version, String dbName,
                               String sdSubDir) {
        // Defaults to trying external storage.
        this(tables, version, dbName, sdSubDir, true);
    }

    public DatabaseInitializer(ArrayList<TableDef> tables, int version, String dbName,
                               String sdSubDir, boolean useSdCard) {
        this.version = version;
        this.dbName = dbName;
        this.sdSubDir = sdSubDir;
        this.tables = tables;
        this.useSdCard = useSdCard;
        initDatabases();
    }

    /**
     * 检查各表是否存在，若不存在则创建之
     */
    private void createTables(SQLiteDatabase db) throws SQLException {
        String tempTabName = null;

        for (int i = 0; i < tables.size(); i++) {
            tempTabName = tables.get(i).getTableName();
            // Entries with an empty name are skipped, and existing tables are left as they are, so
            // a changed create statement never alters a table that already exists.
            if (StringUtil.isNotEmpty(tempTabName)) {
                if (!DataBaseUtil.hasTable(tempTabName, db)) {
                    Log.d("onCreateDB:", "create sql  == " + tables.get(i).getCreateSql());
                    db.execSQL(tables.get(i).getCreateSql());
                }
            }
        }
    }

    /**
     * 在给定的表中查询出是否已经存在指定的字段，若不存在则通过更新语句创建出该字段
     */
    private void addColumnIfMissing(String tabName, String updateSql, String colName,
                                    SQLiteDatabase db) throws SQLException {
        if (!DataBaseUtil.tableHasColumn(tabName, colName, db)) {
            db.execSQL(updateSql);
        }
    }

    /**
     * 更新数据库
     */
    private void upgradeTables(SQLiteDatabase db) throws SQLException {
        for (int i = 0; i < tables.size(); i++) {
            TableDef td = tables.get(i);
            String tabName = td.getTableName();
            String[] updateSqlArray = td.getUpdateSqls();
            String[] updateColArray = td.getUpdateColumns();
            if (updateSqlArray != null && updateColArray != null) {
                // 检查更新语句与更新字段数目是否匹配
                if (updateSqlArray.length == updateColArray.length) {
                    // The arrays are parallel: index j pairs an ALTER statement with the column it
                    // adds, and it runs only if that column is absent, so rerunning the upgrade on
                    // every start does nothing twice.
                    for (int j = 0; j < updateSqlArray.length; j++) {
                        addColumnIfMissing(tabName, updateSqlArray[j], updateColArray[j], db);
                    }
                } else {
                    // On a length mismatch the whole table is skipped rather than applying a
                    // partial pairing.
                    Log.e("onUpdateDB", "更新语句与更新字段数目不匹配，updateSqlArray 为"
                                        + updateSqlArray.toString() + " ; updateColArray 为 "
                                        + updateColArray.toString());
                }
            } else {
                Log.d("onUpdateDB", tabName + " table no need Update");
                continue;
            }
        }

    }

    /**
     * Returns true when the stored version is already at or above the target, so a newer file is
     * never downgraded; otherwise it calls setVersion and returns false if the stored value still
     * differs, whether or not setVersion threw.
     */
    private boolean applyVersion(SQLiteDatabase db) {
        boolean versionConfigured = true;

        if (db.getVersion() < version) {
            try {
                db.setVersion(version);
            } catch (Exception e) {
                if (db.getVersion() != version) {
                    versionConfigured = false;
                }
            } finally {
                if (db.getVersion() != version) {
                    versionConfigured = false;
                }
            }
        }
        return versionConfigured;
    }

    private void initDatabases() {

        // The internal location is the parent of the files directory plus /DB/, e.g. dbName pay.db
        // gives <data dir>/DB/pay.db.
        String rdir = context.getFilesDir().getParent() + "/DB/";
        File fDir = new File(rdir);
        if (!fDir.exists()) {
            fDir.mkdirs();
        }
        primaryPath = rdir + dbName;
        appPath = primaryPath;
        boolean rsdAvailable = false;

        File pathFile = Environment.getExternalStorageDirectory();
        String sdpath = pathFile.getAbsolutePath() + sdSubDir;
        if (useSdCard && pathFile != null && pathFile.canWrite()) {
            pathFile = new File(sdpath);
            if (pathFile.exists() || pathFile.mkdirs()) {
                // 在SD CARD上存放主DB
                rsdAvailable = true;
                // Avoids a doubled separator: sdSubDir "/pay" and "/pay/" both give <external
                // root>/pay/pay.db.
                if (!sdpath.endsWith(File.separator)) {
                    primaryPath = sdpath + File.separator + dbName;
                } else {
                    primaryPath = sdpath + dbName;
                }
            }
        }

        // The external copy is prepared first, and the internal copy at appPath is always prepared
        // afterwards, so both files get the same tables and columns.
        if (rsdAvailable) {
            SQLiteDatabase db = DatabasePool.openDatabase(primaryPath);
            if (db != null) {
                try {
                    createTables(db);
                    upgradeTables(db);

                    if (!applyVersion(db)) {
                        Log.e("initDB", "设置应用程序内部数据库版本号失败");
                    }
                } catch (Exception e) {
                    Log.e("initDB", "应用程序内部数据库创建或更新失败");
                }
            }
        }

        SQLiteDatabase db = DatabasePool.openDatabase(appPath);

        if (db != null) {
            try {
                createTables(db);
                upgradeTables(db);

                if (!applyVersion(db)) {
                    if (rsdAvailable) {
                        Log.e("initDB", "设置SD Card内数据库版本号失败");
                    } else {
                        Log.e("initDB", "设置应用程序内数据库版本号失败");
                    }
                }
            } catch (Exception e) {
                if (rsdAvailable) {
                    Log.e("initDB", "SD Card内数据库创建或更新失败");
                } else {
                    Log.e("initDB", "应用程序内部数据库创建或更新失败");
                }
            }
        }
    }

    /**
     * Rebuilds only when the file is missing; a file that exists but lacks tables is not repaired
     * here.
     */
    public synchronized SQLiteDatabase getPrimaryDatabase() {
        if (!new File(primaryPath).exists()) {
            initDatabases();
        }
        return DatabasePool.openDatabase(primaryPath);
    }

    /**
     * Uses the pool's read-only cache, which is separate from the read-write handle returned by
     * getPrimaryDatabase.
     */
    public synchronized SQLiteDatabase getPrimaryReadDatabase() {
        if (!new File(primaryPath).exists()) {
            initDatabases();
        }
        return DatabasePool.openCreatingDatabase(primaryPath);
    }

    /**
     * The secondary database is always the internal copy; without external storage it is the same
     * file as the primary one.
     */
    public synchronized SQLiteDatabase getSecondaryDatabase() {
        if (!new File(appPath).exists()) {
            initDatabases();
        }
        return DatabasePool.openDatabase(appPath);
    }

    public synchronized SQLiteDatabase getSecondaryReadDatabase() {
        if (!new File(appPath).exists()) {
            initDatabases();
        }
        return DatabasePool.openCreatingDatabase(appPath);
    }
}

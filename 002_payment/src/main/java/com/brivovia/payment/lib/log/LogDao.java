/*
 * Stores business/system log lines and crash reports in two tables of DbManager's database 1 and
 * drives their upload cycle through the isUpload column. Business logs go from 0 to 2 when
 * loadBizLogs hands them out; setBizLogUploadFlag then records the result, deleteUploadedBizLogs
 * removes rows at 1, and resetUploadingBizLogs returns rows left at 2 to 0. Crash logs are read at
 * 0 without being marked, then set to 1 by markCrashLogsUploaded and deleted. Every method is
 * static synchronized, so all calls run one at a time on the class lock.
 */
package com.brivovia.payment.lib.log;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivovia.payment.lib.db.DbManager;
import com.brivovia.payment.lib.util2.DimenScaler;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.model.BizLog;
import com.brivovia.payment.lib.model.CrashLog;

import java.net.URLDecoder;
import java.util.ArrayList;

public class LogDao {
    private static String TAG = "LogDao";

    /**
     * 从数据库中取出日志
     */
    public synchronized static ArrayList<BizLog> loadBizLogs(Context context, int num) {
        ArrayList<BizLog> list = new ArrayList<BizLog>();
        SQLiteDatabase db = DbManager.getInstance().getDatabase(1);
        String sql;
        // A num of 0 or less means no limit; num 3 gives "... limit 3;".
        if (num > 0) {
            sql = "select * from t_BizAndSysLog where isUpload = 0 "
                  + " limit " + num + ";";
        } else {
            sql = "select * from t_BizAndSysLog where isUpload = 0 ";
        }
        Cursor cursor = db.rawQuery(sql, null);
        String ids = "";
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("bsLogId"));
            int isUpload = cursor.getInt(cursor.getColumnIndex("isUpload"));
            String log = cursor.getString(cursor.getColumnIndex("logDetail"));
            String logType = cursor.getString(cursor.getColumnIndex("logType"));
            String externInfo = cursor.getString(cursor.getColumnIndex("externInfo"));
            list.add(new BizLog(id, isUpload, log, logType, externInfo));
            // Ids are joined with commas, e.g. rows 5, 7 and 9 give "5,7,9," before the trailing
            // comma is cut.
            ids += id + ",";
        }
        cursor.close();

        if (ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }

        // With no rows read, there is nothing to mark.
        if (!"".equalsIgnoreCase(ids)) {
            //将符合日志的isUpload改为2.标志着正在上传
            String updateSql = "update t_BizAndSysLog set isUpload = 2"
                               + " where bsLogId in (" + ids + ");";
            // A failed mark is ignored, so the returned rows stay at 0 and a later call can return
            // them again.
            try {
                db.execSQL(updateSql);
            } catch (Exception e) {
            }

        }

        return list;
    }

    /**
     * 删除成功提交的日志
     */
    public synchronized static void deleteUploadedBizLogs() {
        try {
            // Only rows at 1 are removed; failures are logged, not thrown.
            DbManager.getInstance().getDatabase(1).execSQL
                    ("delete from t_BizAndSysLog where isUpload = 1;");
        } catch (Exception e) {
            LogFacade.w(TAG, "deleteUpLoadedBizAndSysLog fail:" + e.getMessage());
        }

    }

    /**
     * 恢复正在上传的日志的状态，让其isUpload状态重新等于0
     */
    public synchronized static void resetUploadingBizLogs(Context context) {
        try {
            // Without this, rows left at 2 are never returned again, since loadBizLogs reads only
            // state 0.
            DbManager.getInstance().getDatabase(1).execSQL(
                    "update t_BizAndSysLog set isUpload = 0"
                    + " where isUpload = 2");
        } catch (Exception e) {
            LogFacade.w(TAG, "resetUploadingLog fail:" + e.getMessage());
        }
    }

    /**
     * 插入崩溃信息
     */
    public synchronized static void insertCrashLog(Context context,
                                                   String crashLog) throws Exception {
        try {
            // The text is bound as a parameter, so quotes in it need no escaping; failures are
            // logged, not rethrown.
            String insertSql = "insert into t_CrashLog (logDetail) values (?)";
            DbManager.getInstance().getDatabase(1)
                    .execSQL(insertSql, new Object[]{crashLog});
        } catch (Exception e) {
            LogFacade.w(TAG, "insertCrashLog fail:" + e.getMessage());
        }
    }

    /**
     * 插入日志
     */
    public synchronized static void insertBizLog(Context context, String log, String logType) {
        SQLiteDatabase db = null;
        try {
            String insertSql = "insert into t_BizAndSysLog (logDetail,logType) values (?,?)";
            db = DbManager.getInstance().getDatabase(1);
            // Both values are bound parameters; isUpload is not set here, and loadBizLogs finds
            // rows only at 0.
            db.execSQL(insertSql, new Object[]{log, logType});
        } catch (Exception e) {
            // The warning carries the database path when a handle was obtained and the URL-decoded
            // log text formatted by DimenScaler.format; any error while building it is dropped so
            // this method never throws.
            String detail = "";
            try {
                if (db != null) {
                    detail += ",DBPath:" + db.getPath();
                }
                detail += (",Missng log:" + DimenScaler.format(URLDecoder.decode(log)));
                LogFacade.w(TAG, "Insert log fail:" + e.getMessage() + detail);
            } catch (Exception e1) {

            }

        }
    }

    /**
     * 将上传成功的崩溃信息标记为已上传
     */
    public synchronized static void markCrashLogsUploaded(Context context,
                                                          ArrayList<CrashLog> crashLogs) {
        try {
            // A null list makes size() throw, which the catch turns into a warning; an empty list
            // changes nothing.
            if (crashLogs.size() > 0) {
                String ids = "";
                for (int i = 0; i < crashLogs.size(); i++) {
                    // Ids come from the CrashLog objects, e.g. ids 4 and 8 produce "in (4,8)".
                    ids += crashLogs.get(i).id + ",";
                }

                if (ids.endsWith(",")) {
                    ids = ids.substring(0, ids.length() - 1);
                }
                String updateSql = "update t_CrashLog set isUpload = 1"
                                   + " where crashLogId in (" + ids + ");";
                DbManager.getInstance().getDatabase(1).execSQL(
                        updateSql);
            }
        } catch (Exception e) {
            LogFacade.w(TAG, "updateCrashLogUploadFlag fail:" + e.getMessage());
        }
    }

    /**
     * 设置日志的上传标志
     */
    public synchronized static void setBizLogUploadFlag(Context context,
                                                        ArrayList<BizLog> bizLogs, int isUploadLog) {
        try {
            if (bizLogs.size() > 0) {
                String ids = "";
                for (int i = 0; i < bizLogs.size(); i++) {
                    ids += bizLogs.get(i).id + ",";
                }

                if (ids.endsWith(",")) {
                    ids = ids.substring(0, ids.length() - 1);
                }
                // isUploadLog is written as given, e.g. 1 after a successful upload so
                // deleteUploadedBizLogs removes the rows, or 0 to queue them again.
                String updateSql = "update t_BizAndSysLog set isUpload = " + isUploadLog
                                   + " where bsLogId in (" + ids + ");";
                DbManager.getInstance().getDatabase(1).execSQL(
                        updateSql);
            }
        } catch (Exception e) {
            LogFacade.w(TAG, "updateLogUploadFlag fail:" + e.getMessage());
        }
    }

    /**
     * 取出所有没有上传的崩溃信息
     */
    public synchronized static ArrayList<CrashLog> loadCrashLogs(Context context) {
        ArrayList<CrashLog> list = new ArrayList<CrashLog>();
        Cursor cursor = null;
        // There is no try block here, so a query failure reaches the caller; rows are not marked,
        // so repeated calls return the same rows until markCrashLogsUploaded runs.
        cursor = DbManager
                .getInstance().getDatabase(1)
                .rawQuery(
                        "select * from t_CrashLog where isUpload = 0 ",
                        null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("crashLogId"));
            int isUpload = cursor.getInt(cursor.getColumnIndex("isUpload"));
            String log = cursor.getString(cursor.getColumnIndex("logDetail"));
            String externInfo = cursor.getString(cursor.getColumnIndex("externInfo"));
            list.add(new CrashLog(id, isUpload, log, externInfo));
        }
        cursor.close();

        return list;
    }

    /**
     * 删除已经上传成功的崩溃信息
     */
    public synchronized static void deleteUploadedCrashLogs() {
        try {
            // Only rows at 1 are removed; failures are logged, not thrown.
            DbManager.getInstance().getDatabase(1).execSQL(
                    "delete from t_CrashLog where isUpload = 1;");
        } catch (Exception e) {
            LogFacade.w(TAG, "deleteUpLoadedCrashLog fail:" + e.getMessage());
        }
    }
}

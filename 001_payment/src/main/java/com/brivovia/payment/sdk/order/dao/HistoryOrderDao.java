/*
 * Stores payment orders in t_HistoryOrder and tracks each one with the flag columns isQuery,
 * isThirtyMinsOrder, isCPNotify and isServerSync. For isThirtyMinsOrder, 1 means queued for
 * re-query and 2 means retired by getPendingThirtyMinsOrders. ext_info and queryResult are stored
 * encrypted and then URL-encoded, while CPResp is stored and read exactly as given. Writers catch
 * and log their own exceptions instead of throwing; readers do not catch, so database or decoding
 * errors reach the caller. All access goes through DbManager database 0.
 */
package com.brivovia.payment.sdk.order.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivovia.payment.lib.db.DbManager;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.sdk.notify.StringCipher;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class HistoryOrderDao
{
    private static String TAG = "HistoryOrderDao";

    /**
     * Returns queued rows that are still worth querying and, as a side effect, retires the rest. A
     * row older than 48 hours that already holds a queryResult is set to isThirtyMinsOrder = 2, so
     * later calls no longer select it. Expired rows without a result, and all younger rows, are
     * returned.
     */
    public static ArrayList<HistoryOrderEntity> getPendingThirtyMinsOrders(Context context)
    {
        String pendingOrderId = "";
        SQLiteDatabase db = DbManager.getInstance().getDatabase(0);
        Cursor cursor = db.rawQuery("select historyOrderId,tradeId,ext_info,order_time,queryResult from t_HistoryOrder where isThirtyMinsOrder = 1 and isQuery = 0", null);
        ArrayList<HistoryOrderEntity> list = new ArrayList<HistoryOrderEntity>();
        while (cursor.moveToNext())
        {
            HistoryOrderEntity entity = new HistoryOrderEntity();
            entity.id = cursor.getInt(cursor.getColumnIndex("historyOrderId"));
            entity.tradeId = cursor.getString(cursor.getColumnIndex("tradeId"));
            entity.extInfo = StringCipher.decrypt(URLDecoder.decode(cursor.getString(cursor.getColumnIndex("ext_info"))));
            entity.orderTime = cursor.getString(cursor.getColumnIndex("order_time"));
            // If reading queryResult fails, it stays null, which the emptiness test below treats
            // as no result. The value stays in its stored encoded form, since only its emptiness
            // matters here.
            try
            {
                entity.queryResult = cursor.getString(cursor.getColumnIndex("queryResult"));
            }
            catch (Exception ex)
            {
            }
            if (isOrderExpired(entity.orderTime))
            {
                if (!TextUtils.isEmpty(entity.queryResult))
                {
                    // Row ids are ints, so this text holds only digits and commas. For example,
                    // expired ids 3 and 7 build "3,7,".
                    pendingOrderId += entity.id + ",";
                }
                else
                {
                    list.add(entity);
                }
            }
            else
            {
                list.add(entity);
            }
        }
        cursor.close();
        if (!TextUtils.isEmpty(pendingOrderId))
        {
            // Trims the trailing comma, so "3,7," becomes the list "3,7" used in the IN clause.
            if (pendingOrderId.endsWith(","))
            {
                pendingOrderId = pendingOrderId.substring(0, pendingOrderId.length() - 1);
            }
            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append("update t_HistoryOrder set isThirtyMinsOrder = 2");
            sqlBuffer.append(" where historyOrderId in (" + pendingOrderId + ");");
            db.execSQL(sqlBuffer.toString());
        }
        return list;
    }

    public static void deleteSyncedOrders()
    {
        String sql = "delete from t_HistoryOrder where isServerSync = 1;";
        DbManager.getInstance().getDatabase(0).execSQL(sql);
    }

    public static void markThirtyMinsOrder(Context context, String tradeId)
    {
        try
        {
            StringBuffer sqlBuffer = new StringBuffer();
            // The empty array keeps the bind-argument form of execSQL usable for the branch that
            // has no placeholder.
            Object[] bindArgs = new Object[0];
            sqlBuffer.append("update t_HistoryOrder set isThirtyMinsOrder = 1");
            // With a tradeId, only that order is queued. With a null or empty tradeId, every row
            // still at 0 is queued at once, and rows already at 2 are left alone.
            if (!TextUtils.isEmpty(tradeId))
            {
                sqlBuffer.append(" where tradeId = ?");
                bindArgs = new Object[] { tradeId };
            }
            else
            {
                sqlBuffer.append(" where isThirtyMinsOrder = 0");
            }
            DbManager.getInstance().getDatabase(0).execSQL(sqlBuffer.toString(), bindArgs);
        }
        catch (Exception ex)
        {
            LogFacade.logError(TAG, "Order:" + tradeId + " Update ThirtyMins Order Fail Msg:" + ex.getMessage());
        }
    }

    public static void updateQueryResult(Context context, String tradeId, String queryResult)
    {
        try
        {
            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append("update t_HistoryOrder set queryResult = ?");
            // Encrypted here and URL-encoded at binding, matching the decode-then-decrypt order
            // used in getQueryResultsNotNotified.
            String encryptQueryResult = StringCipher.encrypt(queryResult);
            // Resetting isQuery to 0 puts a row that also has isThirtyMinsOrder = 1 back into the
            // selection of getPendingThirtyMinsOrders. It also takes the row out of
            // getQueryResultsNotNotified, which requires isQuery = 1.
            sqlBuffer.append(",isQuery = 0");
            sqlBuffer.append(" where tradeId = ?");
            DbManager.getInstance().getDatabase(0).execSQL(sqlBuffer.toString(),
                    new Object[] { URLEncoder.encode(encryptQueryResult), tradeId });
        }
        catch (Exception ex)
        {
            LogFacade.logError(TAG, "Order:" + tradeId + " Insert Into DB Fail Msg:" + ex.getMessage());
        }
    }

    public static void insertHistoryOrder(Context context, String tradeId, String orderTime, String extInfo)
    {
        try
        {
            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append("insert into t_HistoryOrder (tradeId,isQuery,order_time,ext_info) values (");
            sqlBuffer.append("?,");
            // isQuery starts at 0. Only tradeId, isQuery, order_time and ext_info are written, and
            // the three placeholders follow that column order.
            sqlBuffer.append("0");
            sqlBuffer.append(",?,?");
            String encryptExtInfo = StringCipher.encrypt(extInfo);
            sqlBuffer.append(");");
            DbManager.getInstance().getDatabase(0).execSQL(sqlBuffer.toString(),
                    new Object[] { tradeId, orderTime, URLEncoder.encode(encryptExtInfo) });
        }
        catch (Exception ex)
        {
            LogFacade.logError(TAG, "Order:" + tradeId + " Insert Into DB Fail Msg:" + ex.getMessage());
        }
    }

    /**
     * Reports whether an order time lies more than 48 hours (172800 seconds) in the past. Only the
     * first 14 characters are used, read as yyyyMMddHHmmss at a GMT+8 offset whatever the device
     * zone. A string shorter than 14 characters, a parse failure or a null input all give false,
     * so such rows are never treated as expired.
     */
    private static boolean isOrderExpired(String orderTime)
    {
        boolean isExpired = false;
        try
        {
            if (orderTime.length() >= 14)
            {
                String newOrderTime = orderTime.substring(0, 14);
                // The offset written into the parsed text decides the instant, so the formatter's
                // default zone set below does not shift the result.
                newOrderTime += " GMT+8";
                Calendar now = Calendar.getInstance();
                now.setTime(new Date());
                Calendar orderCalendar = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss Z");
                sdf.setTimeZone(TimeZone.getDefault());
                Date date = sdf.parse(newOrderTime);
                orderCalendar.setTime(date);
                long timeDiff = (now.getTimeInMillis() - orderCalendar.getTimeInMillis()) / 1000l;
                // Example: an order placed 49 hours ago gives 176400 seconds, which is above
                // 172800, so it is expired. One placed 47 hours ago gives 169200 and is not.
                if (timeDiff > 172800)
                {
                    isExpired = true;
                }
            }
        }
        catch (Exception ex)
        {
        }
        return isExpired;
    }

    public static ArrayList<HistoryOrderEntity> getNotifiedNotSynced(Context context)
    {
        // Selects rows with a saved CP response that have not yet been sent to the server.
        // updateCpResponse sets both isCPNotify and isQuery to 1, so a row qualifies from then
        // until markServerSynced.
        Cursor cursor = DbManager.getInstance().getDatabase(0).rawQuery("select historyOrderId,tradeId,CPResp " +
                " from t_HistoryOrder where isCPNotify = 1 and isQuery = 1 and isServerSync = 0", null);
        ArrayList<HistoryOrderEntity> list = new ArrayList<HistoryOrderEntity>();
        while (cursor.moveToNext())
        {
            HistoryOrderEntity entity = new HistoryOrderEntity();
            entity.id = cursor.getInt(cursor.getColumnIndex("historyOrderId"));
            entity.tradeId = cursor.getString(cursor.getColumnIndex("tradeId"));
            // CPResp is returned exactly as updateCpResponse stored it, with no URL-decoding or
            // decryption.
            entity.cpResp = cursor.getString(cursor.getColumnIndex("CPResp"));
            list.add(entity);
        }
        cursor.close();
        return list;
    }

    public static void markServerSynced(Context context, String tradeId)
    {
        try
        {
            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append("update t_HistoryOrder set isServerSync = 1 ");
            // A null or empty tradeId runs no statement at all, so this never marks every row.
            if (!TextUtils.isEmpty(tradeId))
            {
                sqlBuffer.append(" where tradeId = ?");
                DbManager.getInstance().getDatabase(0).execSQL(sqlBuffer.toString(), new Object[] { tradeId });
            }
        }
        catch (Exception ex)
        {
            LogFacade.logError(TAG, "Order:" + tradeId + " Update CPResp To DB Fail Msg:" + ex.getMessage());
        }
    }

    public static void updateCpResponse(Context context, String tradeId, String cpResp)
    {
        try
        {
            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append("update t_HistoryOrder set isCPNotify = 1, isQuery = 1 " + ",CPResp = ?");
            // Without a tradeId nothing is written. isQuery is set to 1 alongside isCPNotify so
            // that getNotifiedNotSynced picks up the row.
            if (!TextUtils.isEmpty(tradeId))
            {
                sqlBuffer.append(" where tradeId = ?");
                DbManager.getInstance().getDatabase(0).execSQL(sqlBuffer.toString(), new Object[] { cpResp, tradeId });
            }
        }
        catch (Exception ex)
        {
            LogFacade.logError(TAG, "Order:" + tradeId + " Update CPResp To DB Fail Msg:" + ex.getMessage());
        }
    }

    public static ArrayList<HistoryOrderEntity> getQueryResultsNotNotified(Context context, String tradeId)
    {
        String sql = "";
        String[] selectionArgs = null;
        // A non-empty tradeId narrows the query to that one order. Otherwise every row with
        // isQuery = 1 and isCPNotify = 0 is returned.
        if (!TextUtils.isEmpty(tradeId))
        {
            sql = "select historyOrderId,tradeId,queryResult " +
                    " from t_HistoryOrder where isCPNotify = 0 and isQuery = 1 and tradeId = ?";
            selectionArgs = new String[] { tradeId };
        }
        else
        {
            sql = "select historyOrderId,tradeId,queryResult " +
                    " from t_HistoryOrder where isCPNotify = 0 and isQuery = 1";
        }
        Cursor cursor = DbManager.getInstance().getDatabase(0).rawQuery(sql, selectionArgs);
        ArrayList<HistoryOrderEntity> list = new ArrayList<HistoryOrderEntity>();
        while (cursor.moveToNext())
        {
            HistoryOrderEntity entity = new HistoryOrderEntity();
            entity.id = cursor.getInt(cursor.getColumnIndex("historyOrderId"));
            entity.tradeId = cursor.getString(cursor.getColumnIndex("tradeId"));
            // Reverses the encoding from updateQueryResult: URL-decode first, then decrypt.
            entity.queryResult = StringCipher.decrypt(URLDecoder.decode(cursor.getString(cursor
                    .getColumnIndex("queryResult"))));
            list.add(entity);
        }
        cursor.close();
        return list;
    }
}

/*
 * Persists Google purchase records in t_GoogleOrder and moves each row along through flag columns.
 * insertOrder creates a row. updateOrderResult sets isOrderCreate and starts
 * GoogleOrderSyncHandler, and markServerSynced and then deleteSyncedOrders retire the row.
 * updateQueryResponse sets isQuery and starts GoogleOrderNotifyHandler, and the row stays in that
 * queue until markCpNotified sets isCPNotify. Sensitive text columns are written as
 * StringCipher.encrypt then URLEncoder.encode, and every reader reverses this as URLDecoder.decode
 * then StringCipher.decrypt, so both steps must stay paired and in this order. All statements run
 * on DbManager database 0.
 */
package com.brivovia.payment.sdk.order.dao;

import android.content.Context;
import android.database.Cursor;

import com.brivovia.payment.lib.db.DbManager;
import com.brivovia.payment.sdk.order.handler.GoogleOrderNotifyHandler;
import com.brivovia.payment.sdk.order.handler.GoogleOrderSyncHandler;
import com.brivovia.payment.sdk.notify.StringCipher;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

public class GoogleOrderDao
{

    public static ArrayList<GoogleOrderEntity> getUnsyncedOrders(Context context)
    {
        ArrayList<GoogleOrderEntity> futureOrders = new ArrayList<GoogleOrderEntity>();
        // Only rows that went through updateOrderResult have isOrderCreate = 1. That same
        // statement writes gw_order_id and gw_result, so the gw columns decoded below have been
        // written by then. No matching rows gives an empty list.
        Cursor cursor = DbManager.getInstance().getDatabase(0).rawQuery("select googleOrderId,tradeId,gw_order_id,gw_result,extInfo from t_GoogleOrder where isOrderCreate = 1 and isServerSync = 0", null);
        while (cursor.moveToNext())
        {
            GoogleOrderEntity entity = new GoogleOrderEntity();
            entity.id = cursor.getInt(cursor.getColumnIndex("googleOrderId"));
            entity.tradeId = cursor.getString(cursor.getColumnIndex("tradeId"));
            entity.gwOrderId = StringCipher.decrypt(URLDecoder.decode(cursor.getString(cursor.getColumnIndex("gw_order_id"))));
            entity.gwResult = StringCipher.decrypt(URLDecoder.decode(cursor.getString(cursor.getColumnIndex("gw_result"))));
            entity.extInfo = StringCipher.decrypt(URLDecoder.decode(cursor.getString(cursor.getColumnIndex("extInfo"))));
            futureOrders.add(entity);
        }
        cursor.close();
        return futureOrders;
    }

    public static void deleteSyncedOrders()
    {
        // Rows reach isServerSync = 1 only through markServerSynced.
        // GoogleOrderSyncHandler.startSync runs this cleanup each time it starts a new sync loop.
        String sql = "delete from t_GoogleOrder where isServerSync = 1;";
        DbManager.getInstance().getDatabase(0).execSQL(sql);
    }

    public static void markCpNotified(Context context, String tradeId)
    {
        String sql = "update t_GoogleOrder set isCPNotify = 1 where tradeId = ?;";
        DbManager.getInstance().getDatabase(0).execSQL(sql, new Object[] { tradeId });
    }

    public static ArrayList<GoogleOrderEntity> getQueryPendingOrders(Context context)
    {
        ArrayList<GoogleOrderEntity> futureOrders = new ArrayList<GoogleOrderEntity>();
        // Selects rows that updateQueryResponse has marked and markCpNotified has not yet flagged.
        // queryResp is written in the same statement that sets isQuery, so it is present for every
        // selected row.
        Cursor cursor = DbManager.getInstance().getDatabase(0).rawQuery("select googleOrderId,tradeId,gw_order_id,gw_result,extInfo,queryResp from t_GoogleOrder where isQuery = 1 and isCPNotify = 0", null);
        while (cursor.moveToNext())
        {
            GoogleOrderEntity entity = new GoogleOrderEntity();
            entity.id = cursor.getInt(cursor.getColumnIndex("googleOrderId"));
            entity.tradeId = cursor.getString(cursor.getColumnIndex("tradeId"));
            entity.gwOrderId = StringCipher.decrypt(URLDecoder.decode(cursor.getString(cursor.getColumnIndex("gw_order_id"))));
            entity.gwResult = StringCipher.decrypt(URLDecoder.decode(cursor.getString(cursor.getColumnIndex("gw_result"))));
            entity.extInfo = StringCipher.decrypt(URLDecoder.decode(cursor.getString(cursor.getColumnIndex("extInfo"))));
            entity.queryResp = StringCipher.decrypt(URLDecoder.decode(cursor.getString(cursor.getColumnIndex("queryResp"))));
            futureOrders.add(entity);
        }
        cursor.close();
        return futureOrders;
    }

    public static void markServerSynced(Context context, String tradeId)
    {
        String sql = "update t_GoogleOrder set isServerSync = 1 where tradeId = ?;";
        DbManager.getInstance().getDatabase(0).execSQL(sql, new Object[] { tradeId });
    }

    public static void insertOrder(Context context, String tradeId, String extInfo)
    {
        String sql = "insert into t_GoogleOrder (tradeId,extInfo) values " +
                "(?,?);";
        // Only tradeId and extInfo are set here. The row stays out of both queues until
        // updateOrderResult or updateQueryResponse sets its flag.
        DbManager.getInstance().getDatabase(0).execSQL(sql, new Object[] { tradeId, URLEncoder.encode(StringCipher.encrypt(extInfo)) });
    }

    public static void updateOrderResult(Context context, String tradeId, String gwOrderId, String gwResult)
    {
        String sql = "update t_GoogleOrder set gw_order_id = ?"
                + ",gw_result = ?,isOrderCreate = 1 where tradeId = ?;";
        DbManager.getInstance().getDatabase(0).execSQL(sql, new Object[] { URLEncoder.encode(StringCipher.encrypt(gwOrderId)),
                URLEncoder.encode(StringCipher.encrypt(gwResult)), tradeId });
        // Called after the write, so a newly started sync loop already sees this row on its first
        // read. If a loop is already running, startSync returns at once, and the running loop
        // picks the row up on its next 10-second re-read.
        GoogleOrderSyncHandler.startSync();
    }

    public static void updateQueryResponse(Context context, String tradeId, String queryResp)
    {
        String sql = "update t_GoogleOrder set isQuery = 1, queryResp = ?" + " where tradeId = ?;";
        DbManager.getInstance().getDatabase(0).execSQL(sql, new Object[] { URLEncoder.encode(StringCipher.encrypt(queryResp)), tradeId });
        // Same pattern as updateOrderResult: the notify loop either starts now or, if it is
        // already running, sees this row on its next read.
        GoogleOrderNotifyHandler.notifyPendingOrders();
    }
}

/*
 * Moves order lists kept in SharedPreferences into the SDK's order tables and then blanks the
 * stored lists. Each list is a string that, after Base64Codec and DimenScaler.decode, is parsed as
 * a JSON array of order objects. Each object becomes rows through HistoryOrderDao or
 * GoogleOrderDao. The three public wrappers swallow every exception from their import, so stored
 * data never makes their callers fail. Within an import, an element whose fields or DAO calls fail
 * is skipped while the rest go on, and a list that fails to parse is dropped.
 */
package com.brivovia.payment.sdk.order.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.util2.Base64Codec;
import com.brivovia.payment.lib.util2.DimenScaler;
import com.brivovia.payment.sdk.order.dao.GoogleOrderDao;
import com.brivovia.payment.sdk.order.dao.HistoryOrderDao;

import org.json.JSONArray;
import org.json.JSONObject;

/** 把SharedPreferences中保存的订单记录导入到数据库中 */
public class HistoryRecordImportOperator {

    private static final String TAG = "HistoryRecordImportOperator";

    private static final String HISTORY_ORDER_PREFS = "HistoryOrder";
    private static final String ORDER_LIST_KEY = "orderList";
    private static final String SYNC_ORDER_PREFS = "SyncOrder";
    private static final String SYNC_ORDER_LIST_KEY = "syncOrderList";
    /**
     * The two Google keys share the same GoogleSyncOrder preferences file.
     */
    private static final String GOOGLE_SYNC_PREFS = "GoogleSyncOrder";
    private static final String GOOGLE_SYNC_LIST_KEY = "googleSyncOrderList";
    private static final String GOOGLE_NOTIFY_LIST_KEY = "googleNotifiOrderList";

    /**
     * 历史订单保存到数据库中
     */
    public static void importHistoryOrders(final Context context) {
        try {

            importHistoryOrderList(context);

        } catch (Exception e) {
        }
    }

    public static void importSyncOrders(final Context context) {
        try {

            importSyncOrderList(context);

        } catch (Exception e) {
        }
    }

    public static void importGoogleOrders(final Context context) {
        try {

            importGoogleOrderLists(context);

        } catch (Exception e) {
        }
    }

    /**
     * 导入待同步订单到sdk的数据库中
     */
    public static void importSyncOrderList(Context context) {

        // Mode 0 is Context.MODE_PRIVATE. The "" default makes an absent key look the same as a
        // blanked one, and in either case nothing is imported.
        SharedPreferences settings = context.getSharedPreferences(SYNC_ORDER_PREFS, 0);
        String orderListString = settings.getString(SYNC_ORDER_LIST_KEY, "");

        LogFacade.logDebug(TAG, "add sync order");

        boolean hasTrade = !"".equalsIgnoreCase(orderListString);
        if (hasTrade) {

            JSONArray orderList = null;

            // This decode is outside the try, so if it throws, the blanking below is skipped and
            // the exception goes to the caller, where importSyncOrders swallows it.
            String orderListStr = DimenScaler.decode(new String(Base64Codec.decode(orderListString)));

            try {
                orderList = new JSONArray(orderListStr);

                LogFacade.logDebug(TAG,
                        "syncOrder count :" + (orderList != null ? orderList.length() : 0)
                                + " value:" + (orderList == null ? "" : orderListStr));
                if (orderList != null) {
                    for (int i = 0; i < orderList.length(); i++) {
                        // getJSONObject is outside the per-element try, so an element that is not
                        // an object ends the loop through the outer catch.
                        JSONObject orderDetail = orderList.getJSONObject(i);
                        try {
                            // Each sync entry becomes a history row with empty order time and
                            // ext_info, an empty query result and the stored CPResponse; a missing
                            // key or a DAO error skips only that entry.
                            HistoryOrderDao.insertHistoryOrder(context,
                                    orderDetail.getString("orderId"), "", "");
                            HistoryOrderDao.updateQueryResult(context,
                                    orderDetail.getString("orderId"), "");
                            HistoryOrderDao.updateCpResponse(context,
                                    orderDetail.getString("orderId"),
                                    orderDetail.getString("CPResponse"));
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The key is blanked whether or not the list parsed, so a list that failed to parse is not
        // tried again on the next start; commit writes synchronously.
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SYNC_ORDER_LIST_KEY, "");
        editor.commit();
    }

    /**
     * 导入同步到数据库的google订单到sdk的数据库中
     */
    public static void importGoogleOrderLists(Context context) {

        SharedPreferences settings = context.getSharedPreferences(GOOGLE_SYNC_PREFS, 0);
        SharedPreferences.Editor editor;

        String syncOrderString = settings.getString(GOOGLE_SYNC_LIST_KEY, "");

        LogFacade.logDebug(TAG, "add sync order");

        boolean hasTrade = !"".equalsIgnoreCase(syncOrderString);
        if (hasTrade) {
            JSONArray orderList = null;

            String syncOrderStr = DimenScaler.decode(new String(Base64Codec.decode(syncOrderString)));

            try {
                orderList = new JSONArray(syncOrderStr);

                LogFacade.logDebug(TAG,
                        "syncOrder count :" + (orderList != null ? orderList.length() : 0)
                                + " value:" + (orderList == null ? "" : syncOrderStr));

                if (orderList != null) {
                    for (int i = 0; i < orderList.length(); i++) {
                        JSONObject orderDetail = orderList.getJSONObject(i);
                        try {
                            // updateOrderResult receives the same trade id, gateway order id and
                            // gateway result that GoogleSyncOrderOperator records for new
                            // purchases.
                            GoogleOrderDao
                                    .insertOrder(context, orderDetail.getString("trade_id"), "");
                            GoogleOrderDao.updateOrderResult(context,
                                    orderDetail.getString("trade_id"),
                                    orderDetail.getString("gw_order_id"),
                                    orderDetail.getString("gw_result"));
                        } catch (Exception e) {

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The sync list is blanked and committed before the notify list is read, so a failure in
        // the second list cannot bring the first one back.
        editor = settings.edit();
        editor.putString(GOOGLE_SYNC_LIST_KEY, "");
        editor.commit();

        // The notify list is stored in the same preferences file and goes into the same
        // GoogleOrderDao calls as the sync list.
        String orderListString = settings.getString(GOOGLE_NOTIFY_LIST_KEY, "");
        LogFacade.logDebug(TAG, "add notifi order");
        boolean hasNotifiTrade = !"".equalsIgnoreCase(orderListString);
        if (hasNotifiTrade) {

            JSONArray orderList = null;

            String orderListStr = DimenScaler.decode(new String(Base64Codec.decode(orderListString)));

            try {
                orderList = new JSONArray(orderListStr);

                LogFacade.logDebug(TAG,
                        "googleNotifiOrder count :" + (orderList != null ? orderList.length() : 0)
                                + " value:" + (orderList == null ? "" : orderListStr));

                if (orderList != null) {

                    for (int i = 0; i < orderList.length(); i++) {
                        JSONObject orderDetail = orderList.getJSONObject(i);
                        try {
                            GoogleOrderDao
                                    .insertOrder(context, orderDetail.getString("trade_id"), "");
                            GoogleOrderDao.updateOrderResult(context,
                                    orderDetail.getString("trade_id"),
                                    orderDetail.getString("gw_order_id"),
                                    orderDetail.getString("gw_result"));
                        } catch (Exception e) {

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reuses the editor from above; this second commit blanks the notify key.
        editor.putString(GOOGLE_NOTIFY_LIST_KEY, "");
        editor.commit();
    }

    /**
     * 导入历史订单表新到数据库中
     */
    private static void importHistoryOrderList(Context context) {
        SharedPreferences settings = context.getSharedPreferences(HISTORY_ORDER_PREFS, 0);
        String orderListString = settings.getString(ORDER_LIST_KEY, "");

        LogFacade.logDebug(TAG, "add history order");

        boolean hasTrade = !"".equalsIgnoreCase(orderListString);
        if (hasTrade) {

            JSONArray orderList = null;

            String orderListStr = DimenScaler.decode(new String(Base64Codec.decode(orderListString)));

            try {
                orderList = new JSONArray(orderListStr);

                LogFacade.logDebug(TAG,
                        "history order count :" + (orderList != null ? orderList.length() : 0)
                                + " value:" + (orderList == null ? "" : orderListStr));

                if (orderList != null) {
                    for (int i = 0; i < orderList.length(); i++) {
                        JSONObject orderDetail = orderList.getJSONObject(i);
                        try {
                            // Unlike sync entries, history entries keep their order_time and
                            // ext_info, and a failing entry is printed instead of being skipped
                            // silently.
                            HistoryOrderDao.insertHistoryOrder(context,
                                    orderDetail.getString("orderId"),
                                    orderDetail.getString("order_time"),
                                    orderDetail.getString("ext_info"));
                            // 标记该订单要查询
                            HistoryOrderDao.markThirtyMinsOrder(context,
                                    orderDetail.getString("orderId"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Blanked like the other lists, even after a parse failure.
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(ORDER_LIST_KEY, "");
        editor.commit();
    }
}

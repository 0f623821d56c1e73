/*
 * Runs one synchronous order-status query through OrderQuery.queryOrder and passes the answer to
 * one of two callbacks before returning. The success callback gets a QueryResponse whose status is
 * "ok" in any letter case and whose order status is "00", "01" or "99", with ext_info replaced by
 * the caller's value. Every other outcome goes to the failure callback.
 */
package com.brivovia.payment.sdk.order.sync;

import android.content.Context;

import com.brivovia.payment.imp.ABSCallBack;
import com.brivovia.payment.sdk.entity.QueryResponse;
import com.brivovia.payment.sdk.order.dao.HistoryOrderDao;
import com.brivovia.payment.sdk.order.OrderQuery;

/**
 * 订单查询
 */
public class OrderStatusQuery {
    final private static String STATUS_FINISHED = "00";
    final private static String STATUS_PROCESSING = "01";
    final private static String STATUS_ABNORMAL = "99";

    /**
     * 查询 ext_info用于恢复http查询结果中的ext_info
     */
    public static void queryOrderStatus(Context context, String orderId, String extInfo,
                                        ABSCallBack queryResultSuccessHandler,
                                        ABSCallBack queryResultFailHandler) {

        // queryOrder returns an Object. A value that is not a QueryResponse is passed to the
        // failure callback unchanged, so callers can tell the two failure cases apart with
        // instanceof.
        Object queryResponse = OrderQuery.queryOrder(orderId);

        if (queryResponse instanceof QueryResponse) {
            QueryResponse queryResult = (QueryResponse) queryResponse;

            if (queryResult != null && "ok".equalsIgnoreCase(queryResult.getStatus())
                    && (STATUS_PROCESSING.equalsIgnoreCase(queryResult.getRsp_data().getOrder_status())
                    || STATUS_ABNORMAL.equalsIgnoreCase(queryResult.getRsp_data().getOrder_status())
                    || STATUS_FINISHED.equalsIgnoreCase(queryResult.getRsp_data().getOrder_status()))) {
                queryResult.getRsp_data().setExt_info(extInfo);
                queryResultSuccessHandler.call(queryResult);
            } else {

                // 回调返回异常
                if (queryResult != null && "ok".equalsIgnoreCase(queryResult.getStatus())) {
                    // An "ok" reply with an order status that is not recognised is still stored
                    // for the order before the failure callback runs; a reply whose status is not
                    // "ok" is not stored.
                    HistoryOrderDao.updateQueryResult(context, orderId,
                            queryResult.getOriginalJsonStr());
                }

                queryResultFailHandler.call(queryResult);
            }
        } else {
            // 回调返回异常
            queryResultFailHandler.call(queryResponse);
        }
    }
}

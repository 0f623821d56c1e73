package com.brivovia.payment.sdk.order.dao;

/**
 * A row of t_HistoryOrder, with the fields HistoryOrderDao reads.
 */
public class HistoryOrderEntity {
    public int id;
    public String tradeId;
    public String extInfo;
    public String orderTime;
    public String queryResult;
    public String cpResp;
}

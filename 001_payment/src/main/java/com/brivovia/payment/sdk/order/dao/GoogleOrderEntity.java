package com.brivovia.payment.sdk.order.dao;

/**
 * A row of t_GoogleOrder, with the fields GoogleOrderDao reads.
 */
public class GoogleOrderEntity {
    public int id;
    public String tradeId;
    public String gwOrderId;
    public String gwResult;
    public String extInfo;
    public String queryResp;
}

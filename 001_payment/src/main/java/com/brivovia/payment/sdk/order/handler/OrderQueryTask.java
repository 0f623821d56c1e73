package com.brivovia.payment.sdk.order.handler;

/**
 * Starts querying the orders waiting in its queue.
 */
public interface OrderQueryTask {
    void startQuery();
}

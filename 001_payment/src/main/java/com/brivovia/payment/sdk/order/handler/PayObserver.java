package com.brivovia.payment.sdk.order.handler;

import com.brivovia.payment.lib.callback.Callback;

/**
 * A page that waits for an order's result: call gets the result page id and the trade id.
 */
public interface PayObserver extends Callback {
    void needQuery();

    void RegisterSubObserver(OrderQueryTask observer);

    void RemoveSubObserver(OrderQueryTask observer);
}

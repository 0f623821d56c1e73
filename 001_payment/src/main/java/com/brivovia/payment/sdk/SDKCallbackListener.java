package com.brivovia.payment.sdk;

/**
 * The game's listener for a command's result.
 */
public interface SDKCallbackListener {
    /**
     * OrderNotifier passes status 1 for a paid order.
     */
    void onSuccessful(int status, Response response);

    void onErrorResponse(SDKError error);
}

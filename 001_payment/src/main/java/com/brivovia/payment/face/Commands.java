package com.brivovia.payment.face;

/**
 * What a game can ask of the SDK; ActivityCallback comes from the SDK's own Activity.
 */
public enum Commands {
    /**
     * Each value is a key in the HashMap of dispatchers that register receives.
     */
    InitSdk, Pay, ExitSdk, GetProductList, StartService, StopService, ActivityCallback
}

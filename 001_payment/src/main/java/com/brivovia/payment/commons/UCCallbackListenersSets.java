package com.brivovia.payment.commons;

import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.sdk.Response;
import com.brivovia.payment.sdk.SDKCallbackListener;
import com.brivovia.payment.sdk.SDKError;

/**
 * Holds the listeners through which the third party application is called back.
 *
 */
public class UCCallbackListenersSets {
    private static final String TAG = "UCCallbackListenersSets";
    private static SDKCallbackListener initListener;
    private static SDKCallbackListener payListener;
    private static SDKCallbackListener exitListener;

    /**
     * Get Exit Listener Instance.
     *
     * @return Return Exit Event Listener.
     * @see SDKCallbackListener
     */
    public static SDKCallbackListener getExitListener() {
        return exitListener;
    }

    /**
     * Get Init Listener Instance.
     *
     * @return Return InitListeners.
     * @see SDKCallbackListener
     */
    public static SDKCallbackListener getInitListener() {
        return initListener;
    }

    /**
     * Get Pay Listener Instance.
     *
     * @return The Pay Callback Listener.
     * @see SDKCallbackListener
     */
    public static SDKCallbackListener getPayListener() {
        return payListener;
    }

    /**
     * Set Exit Event Handler Listener.
     *
     * @param listener Exit Event Listener.
     * @see SDKCallbackListener
     */
    public static void setExitListener(final SDKCallbackListener listener) {
        UCCallbackListenersSets.exitListener = listener;
    }

    /**
     * Set Sdk Init Callback Listener.
     *
     * @param listener SdkCallbackListener Instance.
     * @see SDKCallbackListener
     */
    public static void setInitListener(final SDKCallbackListener listener) {
        UCCallbackListenersSets.initListener = listener;
    }

    /**
     * Set Pay Event Handler Listener.
     *
     * @param listener UC Pay Callback Listener Instance.
     * @see SDKCallbackListener
     */
    public static void setPayListener(SDKCallbackListener listener) {
        UCCallbackListenersSets.payListener = listener;
    }

    /**
     * Callback Init Result.
     *
     * @param status Init Result Status. 1 For Success, Or Fail.
     * @param msg    Init Result Message. Init Successful OR Failure Message.
     */
    public static void callbackInitResult(final int status, final String msg) {
        // The listener is read when the posted task runs, not when this is called, so a listener
        // set in between is the one notified.
        GlobalVars.MAIN_HANDLER.post(new Runnable() {

            @Override
            public void run() {
                // With no init listener registered, the result is dropped and the initialized flag
                // is left unchanged.
                if (initListener != null) {
                    if (status == 1) {
                        Response response = new Response();
                        response.setType(100);
                        // The initialized flag is set before the app's callback runs, so code in
                        // onSuccessful already sees the SDK as initialized.
                        GlobalVars.isInitialized = true;
                        // An exception thrown by the app's success handler is logged and swallowed
                        // so it cannot break the handler thread.
                        try {
                            initListener.onSuccessful(1, response);
                        } catch (Exception e) {
                            LogFacade.logError(TAG,
                                "CP APP Cause Err:" + e.getMessage() + " when INIT SUCCESS on callback");
                        }
                        LogFacade.logDebug(TAG, "Init Success");
                    } else {
                        // Any status other than 1 counts as failure and clears the initialized
                        // flag; unlike the success path, an exception from onErrorResponse is not
                        // caught here.
                        GlobalVars.isInitialized = false;
                        initListener.onErrorResponse(new SDKError(msg, status));
                    }
                }
            }
        });
    }

}

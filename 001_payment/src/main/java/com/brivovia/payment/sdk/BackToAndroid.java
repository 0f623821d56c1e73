package com.brivovia.payment.sdk;

import android.webkit.JavascriptInterface;

import com.brivovia.payment.imp.ABSCallBack;

/**
 * The payment page's way back to the SDK, its JavaScript object "App": App.payResult(code)
 * reports the result ("00" paid, "01" failed), App.login() and App.close() ask the SDK to act.
 */
public class BackToAndroid {
    private final ABSCallBack payCallback;
    private final ABSCallBack loginCallback;
    private final ABSCallBack exitCallback;

    public BackToAndroid(ABSCallBack payCallback, ABSCallBack loginCallback, ABSCallBack exitCallback) {
        this.payCallback = payCallback;
        this.loginCallback = loginCallback;
        this.exitCallback = exitCallback;
    }

    /**
     * JavaScript interface methods run on a WebView thread, not the main thread, so a callback
     * must post any UI work.
     */
    @JavascriptInterface
    public void payResult(String code) {
        // A null callback turns the page's call into a no-op.
        if (payCallback != null) {
            payCallback.call(code);
        }
    }

    @JavascriptInterface
    public void login() {
        if (loginCallback != null) {
            loginCallback.call();
        }
    }

    @JavascriptInterface
    public void close() {
        if (exitCallback != null) {
            exitCallback.call();
        }
    }
}

package com.brivovia.payment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.brivovia.payment.commons.UCCallbackListenersSets;
import com.brivovia.payment.core.CoreDispatcher;
import com.brivovia.payment.face.Commands;
import com.brivovia.payment.face.IDispatcher;
import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.sdk.Response;
import com.brivovia.payment.sdk.SDKActivity;
import com.brivovia.payment.sdk.SDKCallbackListener;
import com.brivovia.payment.sdk.SDKError;
import com.brivovia.payment.sdk.SDKLauncher;
import com.brivovia.payment.sdk.notify.SharedVars;
import com.brivovia.payment.stubs.PaymentServerStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's part in the tests: it registers the SDK, sends commands and keeps what its listeners
 * get; the device's part is to open the Activity the SDK starts. The payment server stand-in runs
 * on loopback and payment.server points at it.
 */
public class Game implements SDKCallbackListener {
    public static PaymentServerStandIn server;

    public final List<Response> results = new ArrayList<Response>();
    public final List<SDKError> errors = new ArrayList<SDKError>();

    public static Game start() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        if (server == null) {
            server = PaymentServerStandIn.start(0);
        }
        System.setProperty("payment.server", server.url());
        GlobalVars.isInitialized = false;
        GlobalVars.showFlags.put("show_country_choice", false);
        SharedVars.pendingPayOrders.clear();
        SharedVars.pendingQueryOrders.clear();
        SharedVars.notifyCallback = null;
        UCCallbackListenersSets.setPayListener(null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("40445");
        CoreDispatcher.getInstance().register(app, "game", new SDKLauncher(), new HashMap<Commands, IDispatcher>());
        return new Game();
    }

    @Override
    public void onSuccessful(int status, Response response) {
        results.add(response);
    }

    @Override
    public void onErrorResponse(SDKError error) {
        errors.add(error);
    }

    public Bundle initParams() throws Exception {
        Bundle params = new Bundle();
        params.putString("app_id", server.appId());
        params.putString("private_key", PaymentServerStandIn.key("app_private"));
        params.putString("public_key", PaymentServerStandIn.key("server_public"));
        params.putBoolean("debug_mode", true);
        return params;
    }

    public Bundle invoke(Commands command, Bundle params, Activity activity) {
        return CoreDispatcher.getInstance().invoke(command, params, activity, this);
    }

    /** InitSdk from the game's Activity, until the init listener hears */
    public void init(Activity activity) throws Exception {
        invoke(Commands.InitSdk, initParams(), activity);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !results.isEmpty() || !errors.isEmpty();
            }
        });
    }

    /** the device opens the Activity the SDK started last */
    public static SDKActivity openWindow() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
    }

    /** runs the main looper until the condition holds, for up to 10 seconds */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

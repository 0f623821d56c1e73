package com.brivovia.payment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivovia.payment.commons.UCCallbackListenersSets;
import com.brivovia.payment.core.CoreDispatcher;
import com.brivovia.payment.face.Commands;
import com.brivovia.payment.face.IDispatcher;
import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.service.ServiceController;
import com.brivovia.payment.sdk.Response;
import com.brivovia.payment.sdk.SDKActivity;
import com.brivovia.payment.sdk.SDKCallbackListener;
import com.brivovia.payment.sdk.SDKError;
import com.brivovia.payment.sdk.SDKLauncher;
import com.brivovia.payment.sdk.notify.SharedVars;
import com.brivovia.payment.stubs.PaymentServerStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's part in the tests: it registers the SDK, sends commands and keeps what its listeners
 * get; the device's part is to open the Activity the SDK starts. The payment server stand-in runs
 * on loopback and payment.server points at it.
 */
public class Game implements SDKCallbackListener {
    public static PaymentServerStandIn server;
    private static ActivityController<SDKActivity> window;

    /** the game's own Activity */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final List<Response> results = new ArrayList<Response>();
    public final List<SDKError> errors = new ArrayList<SDKError>();

    public static Game start() throws Exception {
        // Started once; every later test in the JVM reuses the same server.
        if (server == null) {
            server = PaymentServerStandIn.start(0);
        }
        // Set again on every start, because a test may point payment.server elsewhere, as InitTest
        // does with an unreachable address.
        System.setProperty("payment.server", server.url());
        // SDK state is static and outlives a test. It is reset here so each test starts
        // uninitialised, with no pending orders, callbacks or pay listener.
        Locale.setDefault(Locale.US);
        GlobalVars.isInitialized = false;
        GlobalVars.showFlags.put("show_country_choice", false);
        SharedVars.pendingPayOrders.clear();
        SharedVars.pendingQueryOrders.clear();
        SharedVars.notifyCallback = null;
        GlobalVars.billingHelper = null;
        ServiceController.setDestroyed(RuntimeEnvironment.getApplication(), false);
        UCCallbackListenersSets.setPayListener(null);
        Application app = RuntimeEnvironment.getApplication();
        // A non-empty SIM operator by default; a test clears it to make init find no SIM.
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

    public Bundle invoke(Commands command, Bundle params) {
        return CoreDispatcher.getInstance().invoke(command, params, activity, this);
    }

    /** InitSdk, until the init listener hears */
    public void init() throws Exception {
        // Counted before the call so that a reply recorded earlier does not end the wait at once.
        final int heard = results.size() + errors.size();
        invoke(Commands.InitSdk, initParams());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return results.size() + errors.size() > heard;
            }
        });
        // the SDK's crash handler ends the process; in a test JVM a stray exception must not
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** the device opens the Activity the SDK started last, on top of its task */
    public static SDKActivity openWindow() {
        Application app = RuntimeEnvironment.getApplication();
        // The single task with SDKActivity on top is set before the Activity is built.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, SDKActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call opens the
        // next Activity started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Kept so closeWindow can drive the lifecycle; a later openWindow replaces it.
        window = Robolectric.buildActivity(SDKActivity.class, intent).setup();
        return window.get();
    }

    /** the device ends the window the way it does once the window is finished */
    public static void closeWindow() {
        // Needs an earlier openWindow, since window is null until then.
        window.pause().stop().destroy();
        idle();
    }

    /** the texts the view and its children show */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // Only the view's own visibility counts, so a visible child of a hidden parent is still
        // collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** the first view of the type under the view */
    public static <T extends View> T find(View view, Class<T> type) {
        // Depth-first in child order, the view itself first; the first match wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** clicks the view showing the text, or its nearest clickable parent, then runs the looper */
    public static void click(View root, String text) throws Exception {
        View view = withText(root, text);
        // withText must find the text, since a null view throws here. The walk climbs until some
        // ancestor is clickable.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** the view showing the text, or null */
    public static View withText(View view, String text) {
        // Whole-text, exact match, depth-first; the first hit wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock going on 100 ms a step, until the condition holds; for up to
     * 30 seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, 100);
    }

    /** the same, the clock going on stepMillis a step */
    public static void waitFor(Callable<Boolean> condition, long stepMillis) throws Exception {
        // The 30 s limit is wall-clock time, not the looper's clock, so real work such as server
        // replies counts against it.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            // The sleep lets other threads, such as network replies, make progress between looper
            // steps.
            Thread.sleep(10);
        }
        // A last idle runs tasks posted at the moment the condition became true.
        idle();
    }
}

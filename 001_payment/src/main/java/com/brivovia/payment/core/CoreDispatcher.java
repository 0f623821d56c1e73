/*
 * Routes SDK commands to commander classes on the core side. invoke handles ActivityCallback
 * itself by binding the shared SdkWebViewCtrl to the activity and showing it. For every other
 * command it looks up a class in commandClasses, creates a fresh instance and returns the bundle
 * that instance's call produces. register runs the Dispatcher base registration first, then
 * publishes the CP name, the application context and a payment action callback into CoreConfig and
 * GlobalVars, where other core code reads them. A single instance is kept in a static field that
 * both getInstance and the public constructor set.
 */
package com.brivovia.payment.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.brivovia.payment.commands.CommonCommander;
import com.brivovia.payment.commands.InitCommander;
import com.brivovia.payment.commands.PayCommander;
import com.brivovia.payment.core.ctrl.SdkWebViewCtrl;
import com.brivovia.payment.face.Commands;
import com.brivovia.payment.face.Dispatcher;
import com.brivovia.payment.face.IActivityControl;
import com.brivovia.payment.face.ICall;
import com.brivovia.payment.face.IDispatcher;
import com.brivovia.payment.face.listener.CallbackListener;
import com.brivovia.payment.lib.config.CoreConfig;
import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.context.PaymentAction;
import com.brivovia.payment.lib.context.ResultCallback;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.sdk.SDKCallbackListener;

import java.util.HashMap;

/**
 * 核心侧命令侧分发器
 */
public class CoreDispatcher extends Dispatcher {

    public static final String TAG = "Core::Dispatcher";
    public static final String CORE_NAME = "core";
    public static final String VERSION = "1.3.0";

    private static CoreDispatcher instance = null;

    /**
     * Several commands share CommonCommander. Each class needs an accessible no-argument
     * constructor, because invoke creates it by reflection.
     */
    private static HashMap<Commands, Class> commandClasses = new HashMap<Commands, Class>();

    static {
        commandClasses.put(Commands.InitSdk, InitCommander.class);
        commandClasses.put(Commands.Pay, PayCommander.class);
        commandClasses.put(Commands.ExitSdk, CommonCommander.class);
        commandClasses.put(Commands.GetProductList, CommonCommander.class);
        //扩展类功能
        commandClasses.put(Commands.StartService, CommonCommander.class);
        commandClasses.put(Commands.StopService, CommonCommander.class);
    }

    public CoreDispatcher() {
        // Any construction, not only getInstance, replaces the shared instance, so getInstance
        // returns the most recently built dispatcher.
        instance = this;
    }

    public static synchronized CoreDispatcher getInstance() {
        if (instance == null) {
            instance = new CoreDispatcher();
        }
        return instance;
    }

    /**
     * Every path returns a bundle; "status" starts at 0 and is replaced by what a commander
     * returns, or by -1 for a command that has none.
     */
    public Bundle invoke(Commands cmd, Bundle data, Activity activity, SDKCallbackListener listener) {
        Bundle ret = new Bundle();
        ret.putInt("status", 0);
        switch (cmd) {
            // Handled before the table lookup because ActivityCallback has no commander. An
            // activity that does not implement IActivityControl gets no UI, yet the caller still
            // sees status 0.
            case ActivityCallback:
                LogFacade.logDebug(TAG, "== activity callback ==");
                if (activity != null) {
                    if (activity instanceof IActivityControl) {
                        SdkWebViewCtrl.getInstance().attach(activity).onShow(data);
                    }
                }
                return ret;
        }

        Class cls = commandClasses.get(cmd);
        if (null != cls) {
            ICall commander = null;
            try {
                // A new commander is made on every call, so no commander instance is reused
                // between commands.
                commander = (ICall) cls.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // If reflection failed, the exception is only printed and the default bundle with
            // status 0 is returned.
            if (commander != null) {
                // The commander's bundle replaces the default one entirely, so the keys it carries
                // are whatever call returns.
                ret = commander.call(cmd, data, activity, listener);
            }
        } else {
            LogFacade
                    .logError("invoke",
                            String.format("%s not define %s function/interface.", CORE_NAME, cmd.toString()));
            ret.putInt("status", -1);
            ret.putString("msg", String.format("%s not define %s function/interface.", CORE_NAME, cmd.toString()));
        }
        return ret;
    }

    @Override
    public void register(Context context, String cp, CallbackListener<Bundle, Bundle> dispatchListener,
                         HashMap<Commands, IDispatcher> dispatchers) {
        LogFacade.logDebug(TAG, "==Core Dispatcher register==");
        super.register(context, cp, dispatchListener, dispatchers);

        CoreConfig.cpName = cp;
        // The application context is stored rather than the passed one, so the long-lived global
        // does not hold onto a shorter-lived context such as an activity.
        GlobalVars.appContext = context.getApplicationContext();
        // actionCallback is a field initialiser, so it is already set by the time register runs.
        GlobalVars.actionCallback = actionCallback;
    }

    private ResultCallback<PaymentAction> actionCallback = new ResultCallback<PaymentAction>() {

        @Override
        public void onResult(Integer result, PaymentAction action) {
        }
    };
}

package com.brivovia.payment.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.brivovia.payment.face.listener.CallbackListener;
import com.brivovia.payment.lib.context.GlobalVars;

/**
 * The listener a game registers the dispatcher with: for action 0 it opens SDKActivity with the
 * Intent found under "intent".
 */
public class SDKLauncher implements CallbackListener<Bundle, Bundle> {
    @Override
    public Object callback(int action, Object data) {
        if (action == 0) {
            // A missing "intent" or data that is not a Bundle fails here with an exception.
            Intent intent = ((Bundle) data).getParcelable("intent");
            intent.setClass(GlobalVars.appContext, SDKActivity.class);
            // Started from the application context, not from an Activity.
            GlobalVars.appContext.startActivity(intent);
        }
        return null;
    }
}

/*
 * Sets up a dispatcher with a context, a cp string, the listener that opens windows and the map of
 * dispatchers by command. invoke then runs one command with its data, Activity and the game's
 * listener, and returns a Bundle.
 */
package com.brivovia.payment.face;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.brivovia.payment.face.listener.CallbackListener;
import com.brivovia.payment.sdk.SDKCallbackListener;

import java.util.HashMap;

public interface IDispatcher {
    Bundle invoke(Commands cmd, Bundle data, Activity activity, SDKCallbackListener listener);

    void register(Context context, String cp, CallbackListener<Bundle, Bundle> dispatchListener,
                  HashMap<Commands, IDispatcher> dispatchers);
}

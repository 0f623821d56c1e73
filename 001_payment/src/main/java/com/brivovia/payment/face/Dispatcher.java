package com.brivovia.payment.face;

import android.content.Context;
import android.os.Bundle;

import com.brivovia.payment.face.listener.CallbackListener;

import java.util.HashMap;

/**
 * A dispatcher keeps the listener it was registered with; the SDK calls it to have a window
 * opened.
 */
public abstract class Dispatcher implements IDispatcher {
    private CallbackListener<Bundle, Bundle> callbackListener;

    @Override
    public void register(Context context, String cp, CallbackListener<Bundle, Bundle> dispatchListener,
                         HashMap<Commands, IDispatcher> dispatchers) {
        // Only the listener is kept; context, cp and the dispatcher map are ignored here, so a
        // subclass that needs them overrides register.
        callbackListener = dispatchListener;
    }

    /**
     * Null until register has run.
     */
    public CallbackListener<Bundle, Bundle> getCallbackListener() {
        return callbackListener;
    }
}

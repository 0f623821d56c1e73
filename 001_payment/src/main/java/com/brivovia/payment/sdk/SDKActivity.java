/*
 * Hosts the SDK's payment window as an Activity. onCreate passes its launch data to CoreDispatcher
 * as ActivityCallback, or the state saved before the system recreated the window in place of that
 * data. The listener given through setListener then gets the lifecycle, key, configuration, result
 * and back events as numbered actions. Events that come before a listener is set are dropped. When
 * the window is saved, the writable static fields of GlobalVars are copied into a nested Bundle
 * under "state", which the next onCreate picks up.
 */
package com.brivovia.payment.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brivovia.payment.core.CoreDispatcher;
import com.brivovia.payment.face.Commands;
import com.brivovia.payment.face.IActivityControl;
import com.brivovia.payment.face.listener.CallbackListener;
import com.brivovia.payment.lib.context.GlobalVars;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The SDK's payment window. It hands its Intent's "data" to the dispatcher, which builds the
 * window in it, and passes its events on: 1 start, 2 stop or destroy, 11 key, 12 configuration,
 * 13 activity result, 14 back.
 */
public class SDKActivity extends Activity implements IActivityControl {

    /**
     * Null until setListener is called; send checks it, so early events are lost rather than
     * failing.
     */
    private CallbackListener<Boolean, Bundle> listener;

    @Override
    public void setListener(CallbackListener<Boolean, Bundle> listener) {
        this.listener = listener;
    }

    private void send(int action, Bundle data) {
        if (listener != null) {
            listener.callback(action, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When saved state exists the launch data is replaced, not merged: a recreated window gets
        // only the "state" Bundle.
        Bundle data = getIntent().getBundleExtra("data");
        if (savedInstanceState != null && savedInstanceState.containsKey("state")) {
            data = new Bundle();
            data.putBundle("state", savedInstanceState.getBundle("state"));
        }
        // No game listener goes with ActivityCallback; the Activity itself is passed so the
        // dispatcher can work in it.
        CoreDispatcher.getInstance().invoke(Commands.ActivityCallback, data, this, null);
    }

    /**
     * Keeps the SDK's state, which the window restores when the system recreates it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle state = new Bundle();
        try {
            // field.get(null) only works for static fields, and final ones cannot be set back, so
            // only static non-final fields are saved.
            for (Field field : GlobalVars.class.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                    continue;
                }
                Object value = field.get(null);
                // A boolean field is chosen by its declared type because its value arrives boxed.
                // Strings and other Serializable values go by value, so a null value, or one of
                // any other type, is not saved.
                if (field.getType() == boolean.class) {
                    state.putBoolean(field.getName(), (Boolean) value);
                } else if (value instanceof String) {
                    state.putString(field.getName(), (String) value);
                } else if (value instanceof Serializable) {
                    state.putSerializable(field.getName(), (Serializable) value);
                }
            }
        } catch (IllegalAccessException e) {
            // If any field cannot be read, nothing is saved: the partly filled Bundle is dropped,
            // and the next onCreate uses the Intent's data.
            return;
        }
        outState.putBundle("state", state);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Action 1 is sent on every start, including a return from the background.
        send(1, null);
    }

    /**
     * While the purchase screen covers the window the billing session must stay, for its result.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (GlobalVars.billingHelper == null || !GlobalVars.billingHelper.isPurchasing()) {
            send(2, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Sent before super.onDestroy, so the listener sees the Activity before it is torn down. A
        // window that was already stopped outside a purchase gets action 2 a second time here.
        send(2, null);
        super.onDestroy();
    }

    /**
     * The back key is the window's: it goes to the page, not to the platform.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Bundle data = new Bundle();
        data.putInt("keyCode", keyCode);
        data.putParcelable("keyEvent", event);
        send(11, data);
        // Every key goes to the listener as action 11 first. Returning true for back keeps the
        // platform from handling it; any other key gets the Activity's default result.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        send(12, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle result = new Bundle();
        result.putInt("requestCode", requestCode);
        result.putInt("resultCode", resultCode);
        // The result Intent may be null; it is put under "data" as it is.
        result.putParcelable("data", data);
        send(13, result);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never finishes the Activity by itself; the
        // listener decides what happens.
        send(14, null);
    }
}

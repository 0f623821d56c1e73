/*
 * Takes a command, its parameter Bundle, the Activity it runs in and the game's listener, and
 * answers with a Bundle.
 */
package com.brivovia.payment.face;

import android.app.Activity;
import android.os.Bundle;

import com.brivovia.payment.sdk.SDKCallbackListener;

/**
 * Carries out one command.
 */
public interface ICall {
    Bundle call(Commands cmd, Bundle parameters, Activity activity, SDKCallbackListener callback);
}

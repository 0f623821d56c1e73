package com.brivovia.payment.face;

import android.os.Bundle;

import com.brivovia.payment.face.listener.CallbackListener;

/**
 * An Activity that hands its events to the listener it is given.
 */
public interface IActivityControl {
    /**
     * Replaces any earlier listener; SDKActivity drops its events while none is set.
     */
    void setListener(CallbackListener<Boolean, Bundle> listener);
}

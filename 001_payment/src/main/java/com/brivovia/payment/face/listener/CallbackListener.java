package com.brivovia.payment.face.listener;

/**
 * Receives an action code and its data; R and P name what an implementation returns and takes.
 */
public interface CallbackListener<R, P> {
    /**
     * R and P do not appear in the signature; callers cast data and the result themselves, as
     * SDKLauncher does.
     */
    Object callback(int action, Object data);
}

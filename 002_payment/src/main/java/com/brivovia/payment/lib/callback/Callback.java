package com.brivovia.payment.lib.callback;

/**
 * A callback that takes any number of result values.
 */
public interface Callback {
    /**
     * Each caller sets the number, order and types of args.
     */
    void call(Object... args);
}

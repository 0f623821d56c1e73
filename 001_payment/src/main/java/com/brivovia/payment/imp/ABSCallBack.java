/*
 * A Callback base class that adds no members of its own.
 */
package com.brivovia.payment.imp;

import com.brivovia.payment.lib.callback.Callback;

public abstract class ABSCallBack implements Callback {
}

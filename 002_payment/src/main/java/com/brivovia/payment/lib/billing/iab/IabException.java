/*
 * An Exception that carries the BillingResult of a failed billing call, using the result's message
 * as its own.
 */
package com.brivovia.payment.lib.billing.iab;

import com.brivovia.payment.lib.billing.model.BillingResult;

public class IabException extends Exception {
    private static final long serialVersionUID = 1L;

    private final BillingResult result;

    public IabException(BillingResult result) {
        super(result.getMessage());
        this.result = result;
    }

    public BillingResult getResult() {
        return result;
    }
}

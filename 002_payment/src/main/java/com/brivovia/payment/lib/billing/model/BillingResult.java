package com.brivovia.payment.lib.billing.model;

/**
 * Outcome of a billing call: 0 is success, 1 the user cancelled, 7 already owned; the helper's
 * own errors are negative (-1005 the purchase screen was cancelled).
 */
public class BillingResult {
    private final int code;
    private final String message;

    public BillingResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        // Only code 0 counts as success, so a cancel (1) or an already owned item (7) counts as a
        // failure.
        return code == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response: " + code + ")";
    }
}

package com.brivovia.payment.sdk;

/**
 * An error reported by the SDK, with a numeric code.
 */
public class SDKError extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * The code is fixed at construction, and the text is carried by getMessage.
     */
    private final int code;

    public SDKError(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

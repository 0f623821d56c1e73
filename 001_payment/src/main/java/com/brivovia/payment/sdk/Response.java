package com.brivovia.payment.sdk;

/**
 * A result for the game: its type (100 init done, 101 a payment's order record) and its data.
 */
public class Response {
    /**
     * 100 or 101; OrderNotifier.TYPE_PAY_RESULT is the payment type.
     */
    private int type;
    private String data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** for a payment, the order record as JSON text */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

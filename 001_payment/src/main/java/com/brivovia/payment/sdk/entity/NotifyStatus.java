package com.brivovia.payment.sdk.entity;

/**
 * Whether the game took an order's result, as kept in CPResp and sent to the server: "00" it did.
 */
public enum NotifyStatus {
    SUCCESSFUL("00"), FAILURE("01");

    private final String name;

    NotifyStatus(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * An unknown code reads as FAILURE.
     */
    public static NotifyStatus stringToValue(String name) {
        // Comparing from the constant keeps a null name from throwing; null reads as FAILURE.
        return SUCCESSFUL.name.equals(name) ? SUCCESSFUL : FAILURE;
    }
}

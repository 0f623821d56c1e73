package com.brivovia.payment.sdk.entity;

/**
 * A product's type as the server codes it: "1" items, "2" game coins, anything else other.
 */
public enum ProductType {
    ITEMS("1"), COINS("2"), OTHER("3");

    private final String name;

    ProductType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static ProductType stringToValue(String name) {
        for (ProductType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        // Null or unknown codes fall back to OTHER instead of throwing.
        return OTHER;
    }
}

/*
 * Two selection modes; parse needs the exact constant name, otherwise Enum.valueOf throws.
 */
package com.brivovia.payment.sdk.order;

public enum SelectMode {
    Default,
    Select,
    ;
    public static SelectMode parse(String name) {
        return Enum.valueOf(SelectMode.class, name);
    }
}

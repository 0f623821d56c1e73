/*
 * parse takes an exact, case-sensitive constant name and throws IllegalArgumentException for any
 * other name.
 */
package com.brivovia.payment.lib.log2;

public enum StorageType {
    FILE, DATABASE;

    public static StorageType parse(String name) {
        return Enum.valueOf(StorageType.class, name);
    }
}

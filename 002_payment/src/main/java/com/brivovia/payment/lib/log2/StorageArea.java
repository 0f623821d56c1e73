/*
 * parse takes an exact, case-sensitive constant name and throws IllegalArgumentException for any
 * other name.
 */
package com.brivovia.payment.lib.log2;

public enum StorageArea {
    INTERNAL, SDCARD;

    public static StorageArea parse(String name) {
        return Enum.valueOf(StorageArea.class, name);
    }
}

package com.brivovia.payment.sdk.notify;

import com.brivovia.payment.lib.util2.DimenScaler;

/**
 * The encoding of the order fields kept in the database: XorCipher with a key of its own, as
 * Base64 text.
 */
public class StringCipher {
    /**
     * Stored rows are read back with this key, so encrypt and decrypt must share it and it cannot
     * change under existing data.
     */
    private static final int[] KEY = {
            0x51, 0x0e, 0xa7, 0x33, 0xc9, 0x6b, 0x12, 0xf4, 0x2d, 0x88, 0x5a, 0x17, 0xe0, 0x3c, 0x96, 0x71
    };

    public static String encrypt(String text) {
        return DimenScaler.encrypt(text, KEY);
    }

    public static String decrypt(String text) {
        return DimenScaler.decode(text, KEY);
    }
}

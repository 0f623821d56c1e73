package com.brivovia.payment.lib.util2;

import android.util.Base64;

/**
 * Standard Base64; encoding writes no line breaks, decoding skips white space.
 */
public class Base64Codec {
    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }

    public static byte[] encode(byte[] data) {
        // NO_WRAP keeps the whole output on one line, which suits a single field.
        return Base64.encode(data, Base64.NO_WRAP);
    }
}

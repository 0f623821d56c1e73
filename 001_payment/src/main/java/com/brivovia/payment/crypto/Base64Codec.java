/*
 * Decodes Base64 text with the library codec and reports bad input as a CodecException carrying
 * the library's message.
 */
package com.brivovia.payment.crypto;

public class Base64Codec {
    public static byte[] decode(String str) throws CodecException {
        try {
            return com.brivovia.payment.lib.util2.Base64Codec.decode(str);
        } catch (IllegalArgumentException e) {
            throw new CodecException(e.getMessage());
        }
    }
}

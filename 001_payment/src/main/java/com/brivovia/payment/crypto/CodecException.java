/*
 * Checked exception that CipherUtils catches when Base64Codec decoding of key text fails.
 */
package com.brivovia.payment.crypto;

public class CodecException extends Exception {
    private static final long serialVersionUID = 1L;

    public CodecException() {
    }

    public CodecException(String detailMessage) {
        super(detailMessage);
    }
}

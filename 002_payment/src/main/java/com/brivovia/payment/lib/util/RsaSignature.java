/*
 * Signs and verifies UTF-8 text with SHA1withRSA. Keys are passed as Base64 strings and loaded
 * through KeyUtil, and signatures travel as Base64 text. Any failure becomes an SDKError with code
 * -258.
 */
package com.brivovia.payment.lib.util;

import com.brivovia.payment.lib.util2.Base64Codec;
import com.brivovia.payment.sdk.SDKError;

import java.io.ByteArrayInputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

public class RsaSignature
{
    public static final String SIGN_ALGORITHM = "SHA1WithRSA";

    public static String sign(String src, String strCert)
        throws SDKError
    {
        try
        {
            // strCert must be Base64 PKCS#8 private key text. Its bytes come from the platform
            // default charset, which is enough for Base64 characters.
            PrivateKey rsaPrivate = KeyUtil.loadPrivateKey("RSA", new ByteArrayInputStream(strCert.getBytes()));
            Signature sig = Signature.getInstance(SIGN_ALGORITHM);
            sig.initSign(rsaPrivate);
            sig.update(src.getBytes("utf-8"));
            byte[] signed = sig.sign();
            return new String(Base64Codec.encode(signed));
        }
        catch (Exception e)
        {
            // Every cause collapses into this one error; the original exception is not attached.
            throw new SDKError("Signature occur error!", -258);
        }
    }

    public static boolean verify(String src, String strSignature, String strPublicKey)
        throws SDKError
    {
        try
        {
            // strPublicKey must be Base64 X.509 public key text.
            PublicKey rsaPublic = KeyUtil.loadPublicKey("RSA", new ByteArrayInputStream(strPublicKey.getBytes()));
            byte signature[] = Base64Codec.decode(strSignature);
            Signature verifyRsa = Signature.getInstance(SIGN_ALGORITHM);
            verifyRsa.initVerify(rsaPublic);
            verifyRsa.update(src.getBytes("utf-8"));
            // A signature that does not match returns false. Only malformed keys, Base64 or
            // algorithm problems throw.
            return verifyRsa.verify(signature);
        }
        catch (Exception e)
        {
            throw new SDKError("Verify data occur error!", -258);
        }
    }
}

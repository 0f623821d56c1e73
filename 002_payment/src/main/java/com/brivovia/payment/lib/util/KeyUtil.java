/*
 * Builds JCA keys and certificates from streams. Key streams carry Base64 text: public keys are
 * decoded as X.509 SubjectPublicKeyInfo and private keys as PKCS#8, with the given algorithm name.
 */
package com.brivovia.payment.lib.util;

import com.brivovia.payment.lib.util2.Base64Codec;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.EncodedKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class KeyUtil
{
    public static PublicKey loadPublicKey(String algorithm, InputStream is)
        throws NoSuchAlgorithmException, Exception
    {
        KeyFactory kf = KeyFactory.getInstance(algorithm);
        StringWriter sw = new StringWriter();
        // Reads the whole stream as text using the platform default charset before Base64
        // decoding; the stream is not closed here.
        StreamUtil.copy(new InputStreamReader(is), sw);
        byte[] keyBytes = Base64Codec.decode(sw.toString());
        EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        return kf.generatePublic(keySpec);
    }

    public static Certificate loadCertificate(InputStream is)
        throws Exception
    {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // Expects DER or PEM certificate bytes, not Base64 key text like the key loaders.
        return cf.generateCertificate(is);
    }

    public static PrivateKey loadPrivateKey(String algorithm, InputStream is)
        throws NoSuchAlgorithmException, Exception
    {
        // Returns null rather than throwing when there is no stream or StringUtil.isEmpty reports
        // the algorithm as empty.
        if (is == null || StringUtil.isEmpty(algorithm))
        {
            return null;
        }
        KeyFactory kf = KeyFactory.getInstance(algorithm);
        String privateKeyBase64 = StreamUtil.readString(is);
        byte[] keyBytes = Base64Codec.decode(privateKeyBase64);
        // The decoded bytes must be an unencrypted PKCS#8 structure, or generatePrivate throws
        // InvalidKeySpecException.
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        return kf.generatePrivate(keySpec);
    }

}

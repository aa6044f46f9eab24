package com.galbelix.exports.pay.alipay;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA signature of the order string: SHA256withRSA for RSA2, SHA1withRSA otherwise, with a
 * Base64 PKCS#8 private key. The signature is Base64 on one line.
 */
public class SignUtils {

    /**
     * @return the signature, or null when the key or the signing fails
     */
    public static String sign(String content, String privateKey, boolean rsa2) {
        try {
            byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
            Signature signer = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes)));
            signer.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

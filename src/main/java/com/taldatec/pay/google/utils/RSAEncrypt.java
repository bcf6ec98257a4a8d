package com.taldatec.pay.google.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption of the pre-pay sign with the pre-pay server's public key (X.509, Base64).
 */
public class RSAEncrypt {
    private RSAPublicKey publicKey;

    /**
     * A bad Base64 text or key throws before the field is set, so any earlier key stays.
     */
    public void loadPublicKey(String key) throws Exception {
        byte[] encoded = Base64.decode(key, Base64.DEFAULT);
        publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    public RSAPublicKey getPublicKey() {
        return publicKey;
    }

    public byte[] encrypt(RSAPublicKey key, byte[] plainText) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // One block only: the plain text may be at most the key size minus 11 bytes, 245 for a
        // 2048-bit key. Longer input throws.
        return cipher.doFinal(plainText);
    }
}

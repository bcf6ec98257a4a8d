package com.taldatec.abroad.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts request fields with the account server's RSA public key (X.509, Base64), in blocks
 * that fit the key, and returns the joined cipher text in Base64.
 */
public class RSAUtil {
    /**
     * One shared key for every caller. The last loadPublicKey call wins.
     */
    private static PublicKey publicKey;

    /** An empty or bad key leaves no key loaded, so each encryption then throws. */
    public static void loadPublicKey(String key) {
        try {
            byte[] encoded = Base64.decode(key, Base64.DEFAULT);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (Exception e) {
            publicKey = null;
            LKLog.w("RSA public key not loaded: " + e);
        }
    }

    public static String encryptByPublicKeyForSpilt(byte[] data) throws Exception {
        if (publicKey == null) {
            throw new IllegalStateException("no RSA public key");
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS#1 v1.5 padding takes 11 bytes of each block. With a 2048-bit key, a block holds 256
        // − 11 = 245 plain bytes. So 500 bytes become 3 blocks of 256, giving 768 cipher bytes.
        int block = cipher.getOutputSize(1) - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With no data, no block is written.
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}

package com.taltevel.helper;

import com.taldatec.abroad.utils.RSAUtil;

/**
 * Encrypts the ad-id upload's key with the account server's public key (lk.public.key in
 * lk_abroad.cfg), through the account SDK's RSAUtil.
 */
public class RSAUtils {
    public static void loadPublicKey() {
        // Replaces the key in the shared RSAUtil, which the account SDK also uses. A missing or
        // bad value leaves no key loaded.
        RSAUtil.loadPublicKey(PropertyUtils.getCfgByKey("lk.public.key"));
    }

    public static String encryptByPublicKeyForSpilt(byte[] data) throws Exception {
        return RSAUtil.encryptByPublicKeyForSpilt(data);
    }
}

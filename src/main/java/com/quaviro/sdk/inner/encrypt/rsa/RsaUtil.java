package com.quaviro.sdk.inner.encrypt.rsa;

import android.util.Base64;

import com.quaviro.sdk.util.LogUtil;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {

    /**
     * Decrypts what the server encrypted with its private key (RSA/ECB/PKCS1Padding), using the
     * Base64 X.509 public key. Returns null when that fails.
     */
    public static String decryptByPublicKey(byte[] data, String publicKey) {
        try {
            X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT));
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(spec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e("rsa decrypt error: " + e.getMessage());
            return null;
        }
    }
}

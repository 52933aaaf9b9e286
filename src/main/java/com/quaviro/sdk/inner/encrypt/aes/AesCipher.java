package com.quaviro.sdk.inner.encrypt.aes;

import android.util.Base64;

import com.quaviro.sdk.util.LogUtil;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 with a 32-character key: AES/CBC/PKCS5Padding, the IV being the key's first 16 bytes.
 * The cipher text is Base64 text.
 */
public class AesCipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * Returns null when encryption fails, e.g. for a key that is not 32 bytes long.
     */
    public static String encrypt(String data, String key) {
        try {
            byte[] out = init(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e("aes encrypt error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns null when the text cannot be decrypted with the key.
     */
    public static String decrypt(String data, String key) {
        try {
            byte[] out = init(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e("aes decrypt error: " + e.getMessage());
            return null;
        }
    }

    private static Cipher init(int mode, String key) throws Exception {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes, 0, 16));
        return cipher;
    }
}

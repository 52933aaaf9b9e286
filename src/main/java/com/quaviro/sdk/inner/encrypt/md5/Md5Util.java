/*
 * Computes the 32-character lower-case hex MD5 digest of a string's UTF-8 bytes.
 */
package com.quaviro.sdk.inner.encrypt.md5;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * The lower-case hex MD5 of the text, or null for null text.
     */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Masking turns the signed byte into 0..255, so byte -1 prints as "ff". The 16
                // digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 support is required on every Java platform, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}

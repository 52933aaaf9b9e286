/*
 * Decrypts a JSON response body in two layers. The Base64 field "k" is RSA-decrypted with the
 * embedded public key to give a key string, which then AES-decrypts field "v". optString is used,
 * so a missing field raises no JSON exception here.
 */
package com.quaviro.sdk.web;

import com.quaviro.sdk.inner.encrypt.aes.AesCipher;
import com.quaviro.sdk.inner.encrypt.base64.Base64Util;
import com.quaviro.sdk.inner.encrypt.rsa.RsaUtil;

import org.json.JSONObject;

public abstract class ResponseDecryptor {
    public static String decrypt(JSONObject body) {
        byte[] encryptedKey = Base64Util.decode(body.optString("k"));
        String publicKeyStr = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjo6TPIBt3KVqV9AkawzL97m36HuZAy2iwle6xtxtC6EqFozc1nu+mLRRMck6fqq4BdTSSYOnPOKfZwV4SU6ts7PlJq/ASXvdmUC8EXhXQuMYUJDIaVqGBu/M1IOJp4QMjUJ7aebEnLl/HSPmvxfTAAjnY6YZGX2hGXKs7/lH319hlJMC3Thb9vn07ksJlSWU0xnNuy/bjjvMvusSq2pV3+sdF47CqS7urC5WaoYZAhWCCbeaVdN/YA64cyGL2HhpVt6KraD9/JVB+xC5HMePPATk5xWQJ1xjEqITAJe2AJdl9LyoViqqzWpOyvrfZmElZ7NjGsISMRUM/nGdCFVpDwIDAQAB";
        String key = RsaUtil.decryptByPublicKey(encryptedKey, publicKeyStr);
        return AesCipher.decrypt(body.optString("v"), key);
    }

}

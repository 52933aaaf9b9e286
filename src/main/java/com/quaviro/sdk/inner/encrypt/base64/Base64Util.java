/*
 * Decodes standard Base64 text into raw bytes using Android's DEFAULT flags.
 */
package com.quaviro.sdk.inner.encrypt.base64;

import android.util.Base64;

public class Base64Util {

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}

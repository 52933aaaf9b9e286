// Stand-in for the Aliyun number-auth (one-key login) SDK, which no registry serves: only the
// members the SDK calls. Not part of the library jar.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * One instance per process, like the real SDK. It shows no auth page: getLoginToken answers on
 * the main thread, with code "600000" and a token once setAuthSDKInfo got a non-empty key,
 * otherwise with a failure code (no key was set). The token stands for the device's number, so it
 * is made from the device's ANDROID_ID and the same device always logs in the same number.
 */
public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TokenResultListener listener;
    private String authKey;

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthSDKInfo(String key) {
        this.authKey = key;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void expandAuthPageCheckedScope(boolean expand) {
    }

    public void setAuthPageUseDayLight(boolean dayLight) {
    }

    public void getLoginToken(Context context, int timeoutMs) {
        final boolean success = !TextUtils.isEmpty(authKey);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String ret = success
                ? tokenRet("600000", "获取token成功",
                        UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8)).toString())
                : tokenRet("600100", "未设置密钥", null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (success) {
                    listener.onTokenSuccess(ret);
                } else {
                    listener.onTokenFailed(ret);
                }
            }
        });
    }

    public void quitLoginPage() {
    }

    public void clearPreInfo() {
    }

    private static String tokenRet(String code, String msg, String token) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            json.put("token", token);
            json.put("vendorName", "stand-in");
        } catch (JSONException e) {
            // not reached: the keys are fixed strings
        }
        return json.toString();
    }
}

/*
 * Starts the TTAdSdk ad library once per process through a lazily created singleton. The config
 * turns mediation on, ties debug to the session log flag, and uses a controller that withholds
 * location, phone state and Android ID. getAdManager hands out the library's manager, which
 * RewardVideoAdHelper uses to create ad loaders.
 */
package com.quaviro.sdk.csj;

import android.content.Context;
import android.util.Log;

import com.quaviro.sdk.inner.session.SessionManager;
import com.quaviro.sdk.util.LogUtil;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;

public class CsjSdkManager {
    private static volatile CsjSdkManager instance;
    private boolean initialized;

    private CsjSdkManager() {
    }

    /**
     * Double-checked locking on a volatile field, so the instance is created only once even if
     * threads race on the first call.
     */
    public static CsjSdkManager getInstance() {
        if (instance == null) {
            synchronized (CsjSdkManager.class) {
                if (instance == null) {
                    instance = new CsjSdkManager();
                }
            }
        }
        return instance;
    }

    private TTAdConfig buildConfig(String appId, String appName) {
        TTAdConfig.Builder builder = new TTAdConfig.Builder();
        builder.appId(appId)
                .appName(appName)
                .debug(SessionManager.getInstance().getLogEnabled())
                .useMediation(true)
                .customController(buildCustomController());
        return builder.build();
    }

    private TTCustomController buildCustomController() {
        TTCustomController customController = new TTCustomController() {
            @Override
            public boolean isCanUseLocation() {
                //是否允许SDK主动使用地理位置信息
                return false;
            }

            @Override
            public boolean isCanUsePhoneState() {
                //是否允许SDK主动使用手机硬件参数，如：imei
                return false;
            }

            // Wifi state and external write return the controller's default answers instead of a
            // fixed false.
            @Override
            public boolean isCanUseWifiState() {
                //是否允许SDK主动使用Wifi列表信息
                return super.isCanUseWifiState();
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return super.isCanUseWriteExternal();
            }

            @Override
            public boolean isCanUseAndroidId() {
                //是否允许SDK主动使用AndroidId
                return false;
            }
        };
        return customController;
    }


    public TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    /**
     * After a successful init, repeat calls return at once. If the ad library classes are absent
     * at run time, NoClassDefFoundError is logged and initialized stays false, so a later call
     * tries again and start is never reached.
     */
    public void init(Context context, String appId, String appName) {
        if (initialized) {
            return;
        }
        try {
            TTAdSdk.init(context, buildConfig(appId, appName));
            initialized = true;
        } catch (NoClassDefFoundError e) {
            Log.e(LogUtil.getDefaultTag(), "Csj sdk not found");
            return;
        }

        // start runs only after init succeeded, and its success or failure is only logged.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                LogUtil.i("TTAdSdk.start success");
            }

            @Override
            public void fail(int code, String msg) {
                LogUtil.i("TTAdSdk.start fail: " + msg);
            }
        });
    }

}

/*
 * Interface a channel integration implements: initialization with options and a result callback,
 * application and activity lifecycle hooks, role events, login state and auto-login, and access to
 * its DataLogger and ReferReader.
 */
package com.quaviro.sdk.interf;

import android.app.Activity;
import android.app.Application;

import com.quaviro.sdk.bean.InitOptions;
import com.quaviro.sdk.bean.RoleEventOptions;
import com.quaviro.sdk.callback.BingoSDKCallBack;

/**
 * 接入渠道需实现的接口
 */

public interface SdkDelegate {

    void init(Activity activity, InitOptions initOptions, BingoSDKCallBack bingoSDKCallBack);

    void onApplicationCreate(Application application);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRoleEvent(Activity activity, int roleEventType, RoleEventOptions roleEventOptions);

    boolean isLogin();

    void autoLogin(Activity activity);

    DataLogger getDataLogger();

    ReferReader getReferReader();

}

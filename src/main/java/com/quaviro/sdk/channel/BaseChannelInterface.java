package com.quaviro.sdk.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.quaviro.sdk.bean.ChannelSyncInfo;
import com.quaviro.sdk.bean.InitOptions;
import com.quaviro.sdk.bean.RoleEventOptions;
import com.quaviro.sdk.bean.RoleEventType;
import com.quaviro.sdk.channel.callback.ChannelExitCallback;
import com.quaviro.sdk.channel.callback.ChannelSDKCallback;
import com.quaviro.sdk.interf.ICoreService;

import java.util.Map;

/**
 * On Android the host calls attachBaseContext before the Application's onCreate, so
 * implementations should not expect onApplicationCreate to have run inside attachBaseContext.
 */
public interface  BaseChannelInterface {

    /**
     * 尝试将当前渠道真实实现类的对象为指定的扩展接口类型
     * 如果当前渠道实现类实现了该扩展接口，则返回将当前实例转换为该接口类型的对象，用于调用该扩展接口的方法，
     * 如果当前渠道实现类没有实现该扩展接口，则返回null。调用方在使用该方法时，应该先检查返回值是否为null，
     * 然后再进行相关操作
     * @param clazz 指定的扩展接口类型
     * @return 如果当前渠道实现类实现了该扩展接口，则返回将当前实例转换为该接口类型的对象，否则返回null
     */
    default <T> T getExtension(Class<T> clazz) {
        // Returns null even when the implementing class does implement clazz. A channel exposes an
        // extension only by overriding this method, so callers must always check for null.
        return null;
    }

    /**
     * 获取当前渠道的具体实现类的名称，用于区分不同渠道的实现类
     * @return 当前渠道的具体实现类的名称
     */
    String getChannelName();

    /**
     * 设置核心服务，用于在渠道sdk和宾果sdk之间进行通信和数据交换
     * @param service 核心服务接口，提供与宾果sdk进行通信和数据交换的方法
     */
    void setCoreService(ICoreService service);

    /**
     * 获取注入的核心服务接口，用于在渠道sdk和宾果sdk之间进行通信和数据交换
     * @return 核心服务接口，提供与宾果sdk进行通信和数据交换的方法
     */
    ICoreService getCoreService();

    /**
     * 注册回调，宾果渠道接口内部可能需要与宾果sdk进行一些通信或者操作，需要注册回调来接收相关的通知和数据。
     * @see 详见{@link ChannelSDKCallback}
     *
     */
    void registerCallback(ChannelSDKCallback callBack);

    /**
     * 在应用创建时调用，用于初始化该渠道实现类。
     * @param app 应用上下文，在CP的Application的onCreate()中调用该方法进行初始化。
     */
    void onApplicationCreate(Application app);

    /**
     * 在Application的attachBaseContext()中调用。
     * @param app 当前应用的Application上下文。
     */
    void attachBaseContext(Application app);

    /**
     * 初始化渠道SDK
     * @param activity 当前Activity
     * @param options 初始化选项，参见{@link InitOptions}
     */
    void initSdk(Activity activity, InitOptions options);

    /**
     * 返回当前渠道sdk是否已经处于登录状态
     * @return 注意。如果不支持登录，可以直接返回true。
     */
    boolean isLogin();

    /**
     * 同意隐私
     * @param activity 当前Activity
     */
    void onPrivacyAgreed(Activity activity);

    /**
     *
     * @param callBack 退出回调， 会在确认退出时调用 {@link ChannelExitCallback#onExit(boolean)} 并传入true，取消时传入false
     */
    void exit(Activity activity, ChannelExitCallback callBack);

    /**
     * 角色事件回调接口
     * 宾果目前有三个角色事件
     * {@link com.quaviro.sdk.bean.RoleEventType#ROLE_CREATE}
     * {@link com.quaviro.sdk.bean.RoleEventType#ROLE_LOGIN}
     * {@link com.quaviro.sdk.bean.RoleEventType#ROLE_UPGRADE}
     * 当角色事件发生时，会调用此方法。
     * 可根据需求对接相关事件
     * @param eventType 角色事件类型，参考 {@link com.quaviro.sdk.bean.RoleEventType} 定义的常量
     * @param options 角色事件参数，包含角色等级、角色ID等关键信息，可根据需要进行取值
     */
    void onRoleEvent(Activity activity, @RoleEventType int eventType, RoleEventOptions options);

    /**
     * 将核心sdk相关数据传递给渠道sdk进行缓存
     * @param info 渠道同步所需数据信息
     * @see 详见{@link ChannelSyncInfo}
     */
    void syncBingoData(ChannelSyncInfo info);

    /**
     * 获取当前渠道对应的数据上报接口 {@link ChannelDataLogger}
     */
    ChannelDataLogger getDataLogger();

    /**
     * 用于自定义的数据上报公共接口 {@link ChannelEvent}
     */
    void onBingoEvent(Context app, ChannelEvent event, Map<String, Object> details);

    /**
     * Activity生命周期回调：当前Activity创建时调用
     * @param activity 当前Activity
     */
    void onCreate(Activity activity);

    /**
     * Activity生命周期回调：当前Activity恢复时调用
     * @param activity 当前Activity
     */
    void onResume(Activity activity);

    /**
     * Activity生命周期回调：当前Activity暂停时调用
     * @param activity 当前Activity
     */
    void onPause(Activity activity);

    /**
     * Activity生命周期回调：当前Activity停止时调用
     * @param activity 当前Activity
     */
    void onStop(Activity activity);

    /**
     * Activity生命周期回调：当前Activity销毁时调用
     * @param activity 当前Activity
     */
    void onDestroy(Activity activity);

    /**
     * Activity生命周期回调：当前Activity结果回调时调用
     * @param activity 当前Activity
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 附加数据
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * 权限请求回调：当前Activity权限请求结果回调时调用
     * @param activity 当前Activity
     * @param requestCode 请求码
     * @param permissions 权限列表
     * @param grantResults 权限结果列表
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

}

/*
 * Abstract base for channel adapters that gives default behaviour for part of the channel
 * interface and leaves the rest to subclasses. It keeps the registered callback, the injected core
 * service, a cache of synced data and a login flag, all set through setters and read back by
 * subclasses. registerCallback must run before getCallback, which otherwise throws. The default
 * exit shows a confirm dialog and passes the choice to the caller's exit callback.
 */
package com.quaviro.sdk.channel;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.quaviro.sdk.bean.ChannelSyncInfo;
import com.quaviro.sdk.channel.callback.ChannelExitCallback;
import com.quaviro.sdk.channel.callback.ChannelSDKCallback;
import com.quaviro.sdk.interf.ICoreService;

/**
 * 默认渠道实现类
 * 当接入新渠道时可以考虑直接继承该类，快速实现接入某个渠道
 * 当然直接继承 {@link BaseChannelInterface} 也是可以的
 */
public abstract class DefaultChannelImpl implements BaseChannelInterface {

    private ChannelSDKCallback callback;

    /**
     * Created once and never replaced, so the reference returned by getChannelSyncInfo always
     * shows the latest merged data.
     */
    private final ChannelSyncInfo cacheInfo = new ChannelSyncInfo();

    private ICoreService service;

    /**
     * 获取注册的回调接口，渠道sdk内部应该使用该方法获取回调接口来进行回调操作，在注册回调之前调用该方法会抛出异常。
     * @return 注册的回调接口
     * @throws RuntimeException 如果在注册回调之前调用该方法会抛出异常
     */
    public ChannelSDKCallback getCallback() {
        // Fails fast instead of returning null, so a channel that calls back before registration
        // stops here with a clear message.
        if (callback == null) {
            throw new RuntimeException("ChannelSDKCallback not initialized. Call registerCallback() first.");
        }
        return callback;
    }

    @Override
    public void setCoreService(ICoreService service) {
        this.service = service;
    }

    @Override
    public ICoreService getCoreService() {
        return service;
    }

    @Override
    public <T> T getExtension(Class<T> clazz) {
        // Returns this object for any type the concrete subclass extends or implements, including
        // this class and the base interface. For any other type it returns null.
        if (clazz.isInstance(this)) {
            return clazz.cast(this);
        }
        return null;
    }

    /**
     * 注册回调接口
     * @param callBack 需要注册的回调接口
     */
    @Override
    public void registerCallback(ChannelSDKCallback callBack) {
        this.callback = callBack;
    }

    /**
     * 同步宾果相关数据，默认实现为缓存同步的非空数据，便于在渠道sdk内部使用
     * @param info 宾果相关数据信息
     *             {@link ChannelSyncInfo}
     */
    @Override
    public void syncBingoData(ChannelSyncInfo info) {
        if (info == null) {
            return;
        }
        // Merges field by field, so a null in the incoming info never clears the cache. For
        // example, syncing a user and a config, then only a product list, leaves all three cached.
        if (info.getGameConfig() != null) {
            cacheInfo.setGameConfig(info.getGameConfig());
        }
        if (info.getBingoUser() != null) {
            cacheInfo.setBingoUser(info.getBingoUser());
        }
        if (info.getGameParam() != null) {
            cacheInfo.setGameParam(info.getGameParam());
        }
        if (info.getProductIdList() != null) {
            cacheInfo.setProductIdList(info.getProductIdList());
        }
    }

    protected ChannelSyncInfo getChannelSyncInfo() {
        return cacheInfo;
    }
    /**
     * 渠道默认的登录状态值
     * 当渠道在登录成功之后，请将该值设置为true。
     */
    private boolean isLogin = false;

    @Override
    public boolean isLogin() {
        return this.isLogin;
    }

    /**
     * Public so channel code can mark the user as logged in after its own login succeeds. Only
     * this setter changes the flag.
     */
    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    @Override
    public void attachBaseContext(Application app) {

    }

    @Override
    public void exit(Activity activity, ChannelExitCallback callBack) {
        // The listeners report true only for the confirm button, and false for the cancel button
        // or the back key. With a null callback the dialog just closes without reporting.
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("是否退出游戏？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callBack != null) {
                            callBack.onExit(true);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callBack != null) {
                            callBack.onExit(false);
                        }
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callBack != null) {
                            callBack.onExit(false);
                        }
                    }
                }).create();
        // Touching outside does not close the dialog; the back key cancels it, as 取消 does.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public ChannelDataLogger getDataLogger() {
        // Subclasses that report data override this, and callers must handle the null default.
        return null;
    }

}

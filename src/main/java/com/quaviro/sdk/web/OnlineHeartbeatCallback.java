package com.quaviro.sdk.web;

import android.app.Activity;
import android.text.TextUtils;

import com.quaviro.sdk.inner.bean.OnlineBean;
import com.quaviro.sdk.inner.util.DialogFactory;
import com.quaviro.sdk.inner.util.ResourceManager;
import com.quaviro.sdk.util.LogUtil;
import com.quaviro.sdk.view.BaseDialog;

/**
 * Answer of the online heartbeat. While play may go on and the server has no message, nothing is
 * shown; otherwise the online-limit dialog appears and its buttons go to OnlineDialogClickListener.
 */
class OnlineHeartbeatCallback extends JsonResponseCallback<OnlineBean> {
    final Activity activity;

    OnlineHeartbeatCallback(Class<OnlineBean> dataClass, Activity activity) {
        super(dataClass);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int code, OnlineBean bean) {
        if (bean == null || (bean.isContinueGame() && TextUtils.isEmpty(bean.getRealNameMsg()))) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        // null when no account is logged in: then there is nothing to attach to.
        BaseDialog dialog = DialogFactory.getInstance().showOnlineLimitDialog(activity, bean);
        if (dialog == null) {
            return;
        }
        OnlineDialogClickListener listener = new OnlineDialogClickListener(this, dialog, bean);
        dialog.setOnClickListener(ResourceManager.getId(activity, "btn_exit"), listener);
        dialog.setOnClickListener(ResourceManager.getId(activity, "btn_cancel"), listener);
        dialog.setOnClickListener(ResourceManager.getId(activity, "btn_realName"), listener);
    }

    @Override
    public void onFailure(int code, String msg) {
        LogUtil.e("在线心跳失败: " + code + "\t" + msg);
    }

    @Override
    public void onError(int code, String msg) {
        LogUtil.e("在线心跳错误: " + code + "\t" + msg);
    }
}

/*
 * Sends plain-text shares to two messaging apps by building an ACTION_SEND intent aimed at a fixed
 * activity inside the target package. Each method first checks installation with
 * CommonUtil.isPackageInstalled, and when nothing is installed it shows a short toast instead of
 * sharing.
 */
package com.quaviro.sdk.inner.util;

import com.quaviro.sdk.util.LogUtil;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.quaviro.sdk.inner.bean.ShareInfo;

/**
 * Module name: ShareUtil
 * <p>
 * Module description: 分享工具
 */
public abstract class ShareUtil {

    public static void shareToWeChat(Activity activity, ShareInfo shareInfo) {
        LogUtil.i("分享到微信");

        try {
            final String wxPackageName = "com.tencent.mm";
            boolean isWxInstalled = CommonUtil.isPackageInstalled(activity, wxPackageName);
            if (!isWxInstalled) {
                // Returns without starting anything, so the caller gets no other sign that the app
                // is missing.
                ToastUtil.showShortToast(activity, "尚未安装微信,请安装后重试");
                return;
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The text extra is the content, a space, then the URL; a null part appears as the
            // text null.
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareInfo.getContent() + " " + shareInfo.getUrl());
            shareIntent.putExtra(Intent.EXTRA_TITLE, shareInfo.getTitle());
            shareIntent.setType("text/plain");//纯文本
            // An explicit component skips the system chooser and opens this one activity directly.
            shareIntent.setComponent(new ComponentName(wxPackageName, "com.tencent.mm.ui.tools.ShareImgUI"));//微信
            activity.startActivity(shareIntent);
        } catch (Error error) {
        }
    }

    public static void shareToQq(Activity activity, ShareInfo shareInfo) {
        LogUtil.i("分享到QQ");

        try {
            final String qqPackageName = "com.tencent.mobileqq";
            final String timPackageName = "com.tencent.tim";
            boolean isQQInstalled = CommonUtil.isPackageInstalled(activity, qqPackageName);
            boolean isTimInstalled = CommonUtil.isPackageInstalled(activity, timPackageName);
            String packageName = null;
            // When both are installed, qqPackageName is chosen; timPackageName is used only when
            // the first is missing.
            if (!isQQInstalled && !isTimInstalled) {
                ToastUtil.showShortToast(activity, "尚未安装手机QQ或TIM,请安装后重试");
                return;
            } else if (isQQInstalled) {
                packageName = qqPackageName;
            } else if (isTimInstalled) {
                packageName = timPackageName;
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareInfo.getContent() + " " + shareInfo.getUrl());
            shareIntent.putExtra(Intent.EXTRA_TITLE, shareInfo.getTitle());
            shareIntent.setType("text/plain");//纯文本

            //qq    com.tencent.mobileqq.activity.JumpActivity	com.tencent.mobileqq.activity.JumpActivity
            //tim   com.tencent.tim	com.tencent.mobileqq.activity.JumpActivity
            shareIntent.setComponent(new ComponentName(packageName, "com.tencent.mobileqq.activity.JumpActivity"));//qq
            // Both packages are targeted at the same activity class name, as the notes above
            // record.
            activity.startActivity(shareIntent);
        } catch (Error ignored) {
        }
    }

}

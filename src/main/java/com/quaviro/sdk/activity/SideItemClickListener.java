/*
 * Routes side menu clicks by window type. Type 9 requests share info, type 4 opens the url in
 * BingoWebActivity and then closes the panel, and any other type loads the url into the panel's
 * WebView. Types 9 and 4 are throttled by isDoubleClick.
 */
package com.quaviro.sdk.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.quaviro.sdk.adapter.SideMenuAdapter;
import com.quaviro.sdk.inner.util.ScreenUtil;
import com.quaviro.sdk.inner.util.ToastUtil;

class SideItemClickListener implements SideMenuAdapter.OnWindowSelectedListener {
    final BingoSideActivity activity;

    SideItemClickListener(BingoSideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWindowSelected(int type, String url) {
        if (type == 9) {
            if (!activity.isDoubleClick()) {
                activity.requestShareInfo();
            }
        } else if (type == 4) {
            // 类型4,新开网页
            if (!activity.isDoubleClick()) {
                Intent intent = new Intent(activity, BingoWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("showPageControl", false);
                intent.putExtra("isControllerBottom", false);
                intent.putExtra("showController", false);
                // The new page's orientation follows the current screen: 2 in landscape, 1 in
                // portrait.
                if (ScreenUtil.isLandscape(activity)) {
                    intent.putExtra("orientation", 2);
                } else {
                    intent.putExtra("orientation", 1);
                }
                activity.startActivity(intent);

                // The panel closes 500 ms after the new activity has been started, through
                // FinishRunnable.
                new Handler().postDelayed(new FinishRunnable(this), 500);
            }
        } else {
            //这里避免BingoSideActivity销毁了,webView为空,但是点击事件仍然存在（同时点击了多个item）
            if (activity.webView == null) return;

            // An empty url shows a toast instead of loading anything.
            if (TextUtils.isEmpty(url)) {
                ToastUtil.showShortToast(activity, "请求地址为空");
                return;
            }
            activity.loadH5Page(url);
        }
    }
}

/*
 * Handles clicks on a dialog tied to an OnlineHeartbeatCallback and an OnlineBean, resolving
 * button ids by name through the callback's activity. The exit button releases the SDK core and
 * posts a process kill; cancel only dismisses. The real-name button opens a real-name dialog with
 * mustAuth set and the game's forced setting, and the verification result decides whether this
 * dialog closes.
 */
package com.quaviro.sdk.web;

import android.view.View;

import com.quaviro.sdk.BingoSdkCore;
import com.quaviro.sdk.inner.bean.OnlineBean;
import com.quaviro.sdk.inner.callback.ResultCallback;
import com.quaviro.sdk.inner.session.SessionManager;
import com.quaviro.sdk.inner.util.ResourceManager;
import com.quaviro.sdk.view.BaseDialog;

class OnlineDialogClickListener implements View.OnClickListener {
    final OnlineHeartbeatCallback owner;
    final BaseDialog dialog;
    final OnlineBean bean;

    OnlineDialogClickListener(OnlineHeartbeatCallback outer, BaseDialog dialog, OnlineBean bean) {
        this.owner = outer;
        this.dialog = dialog;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Ids are looked up by resource name on every click and compared with the clicked view, so
        // at most one branch runs and any other view does nothing.
        if (viewId == ResourceManager.getId(owner.activity, "btn_exit")) {
            BingoSdkCore.getInstance().release();
            // The kill is posted rather than run inline, so it happens 500 ms after release() has
            // returned.
            WebFlowHelper.MAIN_HANDLER.postDelayed(new ProcessKillTask(this), 500L);
            return;
        }

        if (viewId == ResourceManager.getId(owner.activity, "btn_cancel")) {
            dialog.dismiss();
            return;
        }

        if (viewId == ResourceManager.getId(owner.activity, "btn_realName")) {
            // The heartbeat dialog closes at once only if the user may keep playing. Otherwise it
            // stays behind the real-name dialog until the verification succeeds (0: play goes on;
            // 2: the anti-addiction dialog queued behind it shows).
            if (bean.isContinueGame()) {
                dialog.dismiss();
            }
            boolean forceRealName = SessionManager.getInstance().getGame().isForceRealName();
            WebFlowHelper.showRealNameDialog(owner.activity, forceRealName, true, new ResultCallback() {
                @Override
                public void onResult(int code, String message) {
                    // Only a failed submission (1) keeps this dialog open. 0 and 2 both close it,
                    // including when isContinueGame() was false and it stayed up behind the
                    // real-name dialog.
                    if (code != 1) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}

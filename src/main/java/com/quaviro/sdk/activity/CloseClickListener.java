package com.quaviro.sdk.activity;

import android.view.View;

import com.quaviro.sdk.web.WebFlowHelper;

/**
 * On click, shows the real-name dialog again with aliLoginCallback's activity.
 * Built with the update activity instead, the close icon asks for confirmation while downloading.
 * Otherwise it notifies the static exit listener and finishes.
 */
class CloseClickListener implements View.OnClickListener {
    final AliLoginCallback aliLoginCallback;
    final BingoUpdateActivity activity;

    CloseClickListener(AliLoginCallback aliLoginCallback) {
        this.aliLoginCallback = aliLoginCallback;
        this.activity = null;
    }

    CloseClickListener(BingoUpdateActivity activity) {
        this.aliLoginCallback = null;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (aliLoginCallback != null) {
            WebFlowHelper.showRealNameDialog(aliLoginCallback.activity, false, true);
            return;
        }
        if(activity.progressButton.isProcessing()){
            activity.getHandler().post(new ShowExitDialogRunnable(this));
        }else{
            if(BingoUpdateActivity.exitListener !=null) {
                BingoUpdateActivity.exitListener.onExit();
            }
            activity.finish();
        }
    }
}

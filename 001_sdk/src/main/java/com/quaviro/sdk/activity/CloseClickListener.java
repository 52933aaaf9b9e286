package com.quaviro.sdk.activity;

import android.view.View;

import com.quaviro.sdk.web.WebFlowHelper;

/**
 * On click, shows the real-name dialog again with aliLoginCallback's callback.
 */
class CloseClickListener implements View.OnClickListener {
    final AliLoginCallback aliLoginCallback;

    CloseClickListener(AliLoginCallback aliLoginCallback) {
        this.aliLoginCallback = aliLoginCallback;
    }
    @Override
    public void onClick(View v) {
        WebFlowHelper.showRealNameDialog(aliLoginCallback.callback, false, true);
    }
}

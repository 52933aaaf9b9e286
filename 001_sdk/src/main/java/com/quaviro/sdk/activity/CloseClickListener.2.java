package com.quaviro.sdk.activity;

import android.view.View;

/**
 * The close icon asks for confirmation while downloading. Otherwise it notifies the static exit
 * listener and finishes.
 */
class CloseClickListener implements View.OnClickListener {
    final BingoUpdateActivity activity;

    CloseClickListener(BingoUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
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

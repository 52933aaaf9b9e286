/*
 * Runnable that opens the exit confirmation dialog of the activity held by the given
 * CloseClickListener.
 */
package com.quaviro.sdk.activity;

class ShowExitDialogRunnable implements Runnable {
    final CloseClickListener closeClickListener;

    ShowExitDialogRunnable(CloseClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }

    @Override
    public void run() {
        closeClickListener.activity.showExitConfirmDialog();
    }
}

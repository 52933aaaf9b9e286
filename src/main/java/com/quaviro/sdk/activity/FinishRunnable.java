/*
 * Closes the listener's side activity when run; it is posted with a delay after a new web page
 * opens.
 */
package com.quaviro.sdk.activity;

class FinishRunnable implements Runnable {
    final SideItemClickListener listener;

    FinishRunnable(SideItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.finish();
    }
}

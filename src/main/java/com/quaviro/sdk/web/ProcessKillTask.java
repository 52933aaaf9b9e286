/*
 * Kills the current process when run; the exit button's click listener posts it 500 ms after
 * releasing the SDK core.
 */
package com.quaviro.sdk.web;

class ProcessKillTask implements Runnable {
    final OnlineDialogClickListener outer;

    ProcessKillTask(OnlineDialogClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

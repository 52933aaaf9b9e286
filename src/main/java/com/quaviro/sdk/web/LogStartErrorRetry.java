/*
 * Resends the app-open report after an error, then counts the retry and lengthens the shared delay
 * by 5000 ms.
 */
package com.quaviro.sdk.web;

class LogStartErrorRetry implements Runnable {
    final LogStartCallback outer;

    LogStartErrorRetry(LogStartCallback outer) {
        this.outer = outer;
    }


    @Override
    public void run() {
        WebFlowHelper.reportAppOpen(outer.context);
        WebFlowHelper.retryCount++;
        WebFlowHelper.retryDelayMs += 5000L;
    }
}

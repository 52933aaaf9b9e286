/*
 * Resends the app-open report after a failure response, then counts the retry and lengthens the
 * shared delay by 5000 ms.
 */
package com.quaviro.sdk.web;

class LogStartFailRetry implements Runnable {
    final LogStartCallback outer;

    LogStartFailRetry(LogStartCallback outer) {
        this.outer = outer;
    }


    @Override
    public void run() {
        WebFlowHelper.reportAppOpen(outer.context);
        WebFlowHelper.retryCount++;
        WebFlowHelper.retryDelayMs += 5000L;
    }
}

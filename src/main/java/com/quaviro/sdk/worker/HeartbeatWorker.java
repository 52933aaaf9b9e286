package com.quaviro.sdk.worker;

import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import com.quaviro.sdk.inner.session.SessionManager;
import com.quaviro.sdk.web.WebFlowHelper;

/**
 * Runs the online heartbeat and the report-state sync on the main thread, each every
 * SessionManager.getHeartInterval() minutes while logged in.
 */
public class HeartbeatWorker {
    private static volatile HeartbeatWorker instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each beat reports the interval it waited, then waits the current interval again.
     */
    private final Runnable onlineTask = new Runnable() {
        @Override
        public void run() {
            int interval = SessionManager.getInstance().getHeartInterval();
            WebFlowHelper.syncOnlineHeartbeat(interval);
            handler.postDelayed(this, interval * DateUtils.MINUTE_IN_MILLIS);
        }
    };

    private final Runnable reportStateTask = new Runnable() {
        @Override
        public void run() {
            WebFlowHelper.syncReportState();
            handler.postDelayed(this, SessionManager.getInstance().getHeartInterval() * DateUtils.MINUTE_IN_MILLIS);
        }
    };

    private HeartbeatWorker() {
    }

    public static HeartbeatWorker getInstance() {
        if (instance == null) {
            synchronized (HeartbeatWorker.class) {
                if (instance == null) {
                    instance = new HeartbeatWorker();
                }
            }
        }
        return instance;
    }

    /**
     * The first beat comes one interval after the start; a second start restarts the count.
     */
    public void startOnlineHeartbeat() {
        handler.removeCallbacks(onlineTask);
        handler.postDelayed(onlineTask, SessionManager.getInstance().getHeartInterval() * DateUtils.MINUTE_IN_MILLIS);
    }

    public void cancelOnlineHeartbeat() {
        handler.removeCallbacks(onlineTask);
    }

    /**
     * Syncs the report state at once and then every interval.
     */
    public void startReportStateSync() {
        handler.removeCallbacks(reportStateTask);
        handler.post(reportStateTask);
    }

    public void cancelReportStateSync() {
        handler.removeCallbacks(reportStateTask);
    }
}

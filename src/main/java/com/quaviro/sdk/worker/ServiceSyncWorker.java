package com.quaviro.sdk.worker;

import android.os.Handler;
import android.os.Looper;

import com.quaviro.sdk.web.WebFlowHelper;

/**
 * Syncs the customer-service unread count on the main thread while the chat page asks for it.
 */
public class ServiceSyncWorker {
    private static volatile ServiceSyncWorker instance;
    private static final long INTERVAL_MS = 10_000L;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable syncTask = new Runnable() {
        @Override
        public void run() {
            WebFlowHelper.syncCustomerService();
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    private ServiceSyncWorker() {
    }

    public static ServiceSyncWorker getInstance() {
        if (instance == null) {
            synchronized (ServiceSyncWorker.class) {
                if (instance == null) {
                    instance = new ServiceSyncWorker();
                }
            }
        }
        return instance;
    }

    /**
     * Syncs at once and then every 10 s; a second start restarts the count.
     */
    public void start() {
        handler.removeCallbacks(syncTask);
        handler.post(syncTask);
    }

    public void cancel() {
        handler.removeCallbacks(syncTask);
    }
}

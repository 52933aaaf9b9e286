package com.quaviro.sdk.worker;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds the message sync work on the main thread; cancel drops whatever is pending.
 */
public class MessageSyncWorker {
    private static volatile MessageSyncWorker instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MessageSyncWorker() {
    }

    public static MessageSyncWorker getInstance() {
        if (instance == null) {
            synchronized (MessageSyncWorker.class) {
                if (instance == null) {
                    instance = new MessageSyncWorker();
                }
            }
        }
        return instance;
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}

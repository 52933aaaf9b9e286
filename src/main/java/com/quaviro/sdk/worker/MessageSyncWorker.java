package com.quaviro.sdk.worker;

/**
 * The message sync worker. Nothing in the SDK schedules message sync work, so cancel has nothing
 * to drop; it is called with the other workers' cancels.
 */
public class MessageSyncWorker {
    private static volatile MessageSyncWorker instance;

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
    }
}

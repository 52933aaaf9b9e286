/*
 * Wraps the Handler inside a Toast's internal TN object with SafeHandler, so exceptions thrown
 * while its messages are dispatched are swallowed. The reflective fields are looked up once in the
 * static block. If that lookup fails they stay null, and hookToast quietly does nothing.
 */
package com.quaviro.sdk.inner.util;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Module name: ToastHook
 * <p>
 * Module description: Toast
 */
public abstract class ToastHook {

    private static Field tnField;
    private static Field handlerField;

    static {
        try {
            tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            handlerField = tnField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        } catch (Exception ignored) {

        }
    }

    public static void hookToast(Toast toast) {
        try {
            Object tn = tnField.get(toast);
            Handler originHandler = (Handler) handlerField.get(tn);
            handlerField.set(tn, new SafeHandler(originHandler));
        } catch (Exception ignored) {

        }
    }

    private static class SafeHandler extends Handler {

        private Handler target;

        public SafeHandler(Handler target) {
            this.target = target;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // The original handler does the actual work; only exceptions escaping dispatchMessage
            // are dropped by the wrapper.
            target.handleMessage(msg);
        }
    }

}

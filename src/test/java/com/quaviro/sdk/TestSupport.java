package com.quaviro.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quaviro.sdk.callback.BingoSDKCallBack;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubs.server.GameServer;

/** Shared by the tests: the stand-in game server of bingoconf.xml and waiting on the main looper. */
public final class TestSupport {
    public static final int PORT = 18080;
    private static GameServer server;

    private TestSupport() {
    }

    /** The stand-in server on the port that example/assets/bingoconf.xml names, started once. */
    public static synchronized GameServer server() {
        if (server == null) {
            GameServer started = new GameServer(PORT);
            started.start();
            server = started;
        }
        return server;
    }

    /** Drops the singleton of a class that keeps it in a static field "instance". */
    public static void resetSingleton(Class<?> type) throws Exception {
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game's callback, ignoring everything; a test overrides what it records. */
    public static class GameCallback implements BingoSDKCallBack {
        @Override
        public void onLogout() {
        }

        @Override
        public void onRealNameFinished(int code) {
        }

        @Override
        public void onRewardArrived(boolean success, int code, String msg, String extra) {
        }
    }
}

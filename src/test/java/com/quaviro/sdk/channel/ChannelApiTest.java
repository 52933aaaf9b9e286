/*
 * Checks the shared behaviour DefaultChannelImpl gives every channel: merging synced data, looking
 * up extensions and holding the callback. TestChannel gives every hook and IUserExtension method
 * an empty body, so only the base class's own logic runs. Its cache method exposes the
 * ChannelSyncInfo the base class keeps. Each test builds a fresh TestChannel, so no state carries
 * between tests.
 */
package com.quaviro.sdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.quaviro.sdk.bean.ChannelSyncInfo;
import com.quaviro.sdk.bean.GameReferSyncData;
import com.quaviro.sdk.bean.InitOptions;
import com.quaviro.sdk.bean.RoleEventOptions;
import com.quaviro.sdk.bean.UserSyncData;
import com.quaviro.sdk.channel.callback.ChannelSDKCallback;
import com.quaviro.sdk.channel.extension.IPayExtension;
import com.quaviro.sdk.channel.extension.IUserExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChannelApiTest {

    /** A channel as a new channel would be written: DefaultChannelImpl plus one extension. */
    static class TestChannel extends DefaultChannelImpl implements IUserExtension {
        /**
         * This gives the test read access to the merged sync state held by the base class.
         */
        ChannelSyncInfo cache() { return getChannelSyncInfo(); }
        @Override public void login(Activity activity) { }
        @Override public void changeAccount(Activity activity) { }
        @Override public void logout(Activity activity) { }
        @Override public String getChannelName() { return "test"; }
        @Override public void onApplicationCreate(Application app) { }
        @Override public void initSdk(Activity activity, InitOptions options) { }
        @Override public void onPrivacyAgreed(Activity activity) { }
        @Override public void onRoleEvent(Activity activity, int eventType, RoleEventOptions options) { }
        @Override public void onBingoEvent(Context app, ChannelEvent event, Map<String, Object> details) { }
        @Override public void onCreate(Activity activity) { }
        @Override public void onResume(Activity activity) { }
        @Override public void onPause(Activity activity) { }
        @Override public void onStop(Activity activity) { }
        @Override public void onDestroy(Activity activity) { }
        @Override public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }
        @Override public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) { }
    }

    @Test
    public void syncBingoDataKeepsEarlierValuesAndTakesNewOnes() {
        TestChannel channel = new TestChannel();
        ChannelSyncInfo first = new ChannelSyncInfo();
        first.setBingoUser(new UserSyncData.Builder().setUserId("u1").setToken("t1").build());
        first.setProductIdList(Arrays.asList("p1"));
        // The first sync brings a user and a product list, and the second brings only a game
        // param.
        channel.syncBingoData(first);

        ChannelSyncInfo second = new ChannelSyncInfo();
        GameReferSyncData refer = new GameReferSyncData.Builder().setGameId("1001").build();
        second.setGameParam(refer);
        // Merging keeps earlier non-null fields: the second sync has no user or product list, so
        // u1 and p1 survive, and its game param is added.
        channel.syncBingoData(second);
        // A null sync is ignored; it neither clears the cache nor throws, as the assertions below
        // show.
        channel.syncBingoData(null);

        ChannelSyncInfo cache = channel.cache();
        assertEquals("u1", cache.getBingoUser().getUserId());
        assertEquals(Arrays.asList("p1"), cache.getProductIdList());
        // The merged cache holds the very builder result passed in, not a copy.
        assertSame(refer, cache.getGameParam());
        // No sync ever set a game config, so it stays null.
        assertNull(cache.getGameConfig());
    }

    @Test
    public void getExtensionOnlyForImplementedInterfaces() {
        TestChannel channel = new TestChannel();
        // The channel implements IUserExtension and gets itself back; it does not implement
        // IPayExtension and gets null.
        assertSame(channel, channel.getExtension(IUserExtension.class));
        assertNull(channel.getExtension(IPayExtension.class));
    }

    @Test
    public void getCallbackFailsBeforeRegisterCallback() {
        TestChannel channel = new TestChannel();
        // Before registerCallback there is nothing to return, and getCallback throws rather than
        // giving null.
        assertThrows(RuntimeException.class, channel::getCallback);
        ChannelSDKCallback callback = new ChannelSDKCallback() {
            @Override public void onInitFinished(boolean isSuccess, String message) { }
            @Override public void onPayFailed(int code, String message) { }
            @Override public void onPaySuccess(String message) { }
            @Override public void onLoginFailed(int code, String message) { }
            @Override public void onLogout(int code) { }
            @Override public void onChannelEvent(int channelEvent, Map<String, Object> data) { }
            @Override public void onLoginSuccess(String openID, boolean isSuc, int loginType, Map<String, Object> data) { }
        };
        channel.registerCallback(callback);
        // The object that was registered is the one returned.
        assertSame(callback, channel.getCallback());
    }
}

/*
 * Runs rewarded video ads through RewardVideoAdHelper after a full SDK start. Every
 * onRewardArrived call is recorded in rewards, and the test server counts requests on the before
 * and after paths. setUp resets the session and the RewardVideoAdHelper and CsjSdkManager
 * singletons, starts the SDK, and waits for the game config, since the ad SDK is initialized from
 * that start. Request counts are compared against values read before loading, so requests already
 * on the server don't affect the assertions.
 */
package com.quaviro.sdk.csj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.quaviro.sdk.BingoSdkCore;
import com.quaviro.sdk.TestSupport;
import com.quaviro.sdk.bean.InitOptions;
import com.quaviro.sdk.inner.session.SessionManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.GameServer;

/** Rewarded videos through the Pangle stand-in, reported to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RewardAdTest {
    private static final String BEFORE = "/game-app-server-api/api/v1/game/ad/cash/before";
    private static final String AFTER = "/game-app-server-api/api/v1/game/ad/cash/after";
    /**
     * Each entry holds the four callback arguments in order: success, code, msg and extra.
     */
    private final List<Object[]> rewards = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        SessionManager.getInstance().reset();
        TestSupport.resetSingleton(RewardVideoAdHelper.class);
        TestSupport.resetSingleton(CsjSdkManager.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the game config of the stand-in has a csjConfig, so the start inits the ad SDK
        BingoSdkCore.getInstance().initSdk(activity, new InitOptions().setAutoLogin(false), new TestSupport.GameCallback() {
            @Override
            public void onRewardArrived(boolean success, int code, String msg, String extra) {
                rewards.add(new Object[]{success, code, msg, extra});
            }
        });
        // Waiting for the game config ensures the ad SDK init has run before any test loads an ad.
        TestSupport.waitFor(() -> SessionManager.getInstance().getGameOrThrow(false) != null);
    }

    @Test
    public void shownAdRewardsTheGameAndReportsBeforeAndAfter() throws Exception {
        GameServer server = TestSupport.server();
        int before = server.received(BEFORE).size();
        int after = server.received(AFTER).size();

        RewardVideoAdHelper.getInstance().loadAd(activity, "901", "level-3");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // One reward plus exactly one new request on each path shows that the ad completed once
        // and was reported once to each path.
        TestSupport.waitFor(() -> rewards.size() == 1 && server.received(BEFORE).size() == before + 1
                && server.received(AFTER).size() == after + 1);

        assertFalse(loading.isShowing());
        assertEquals(true, rewards.get(0)[0]);
        // On success the extra is a JSON string carrying the caller's ext value and a transaction
        // id.
        assertEquals("level-3", new JSONObject((String) rewards.get(0)[3]).getString("ext"));
        assertEquals("901", new JSONObject(server.received(BEFORE).get(before)).getString("adCashAdId"));
        String transId = new JSONObject((String) rewards.get(0)[3]).getString("transId");
        // The same transId in the reward and in the after report ties both to one ad view.
        assertEquals(transId, new JSONObject(server.received(AFTER).get(after)).getString("transId"));

        // released while the next ad loads: the cached ad is neither shown nor reported
        RewardVideoAdHelper.getInstance().loadAd(activity, "901", "level-5");
        // The helper is released right after loadAd, before the main looper delivers the load
        // result.
        RewardVideoAdHelper.getInstance().release();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rewards.size());
        // No new before request was sent either, so the released load was never reported.
        assertEquals(before + 1, server.received(BEFORE).size());
    }

    @Test
    public void loadErrorReachesTheGameAsNotRewarded() {
        // An empty ad id makes the load fail; the game then gets success false, code 1001, and the
        // raw ext as extra instead of JSON.
        RewardVideoAdHelper.getInstance().loadAd(activity, "", "level-4");
        TestSupport.waitFor(() -> rewards.size() == 1);

        assertEquals(false, rewards.get(0)[0]);
        assertEquals(1001, rewards.get(0)[1]);
        assertEquals("level-4", rewards.get(0)[3]);
        // The loading dialog is dismissed on the error path too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void secondInitDoesNothing() {
        // a second start would reach the ad SDK's init, which needs the context
        CsjSdkManager.getInstance().init(null, "other", "other");
    }
}

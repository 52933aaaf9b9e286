/*
 * Drives the splash activity through its privacy-agreement flow against the GameServer from
 * TestSupport. Before each test the server is set to privacy version 3 and the shared preferences
 * are cleared. startSplash builds the activity and advances the main looper by two seconds so the
 * delayed request runs. Each test then waits for either a dialog or the activity finishing.
 * launchedGame judges the outcome by requiring both an intent with the launcher action and a
 * finishing splash.
 */
package com.quaviro.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.quaviro.sdk.BingoSdkCore;
import com.quaviro.sdk.TestSupport;
import com.quaviro.sdk.inner.util.ResourceManager;
import com.quaviro.sdk.inner.util.SharedPrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.server.GameServer;

/** The splash asks the server for the privacy agreement before the game starts. */
@RunWith(RobolectricTestRunner.class)
public class SplashPrivacyTest {
    private static final String PATH = "/game-app-server-api/api/v1/sys/game/privacy/agreement";
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        server.setPrivacyVersion(3);
        // With no stored agreed version, the server's version 3 always counts as newer, so each
        // test expects the dialog.
        SharedPrefsUtil.edit(RuntimeEnvironment.getApplication()).clear().commit();
        // The splash is the launcher: it runs before the game starts the SDK.
        TestSupport.resetSingleton(BingoSdkCore.class);
    }

    /** Starts the splash and lets its delayed privacy request run. */
    private BingoSplashActivity startSplash() {
        BingoSplashActivity splash = Robolectric.buildActivity(BingoSplashActivity.class).setup().get();
        // Two seconds of simulated time on the main looper let the delayed privacy request go out;
        // with less time the dialog may never appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(ResourceManager.getId(dialog.getContext(), id)).performClick();
    }

    private static boolean launchedGame(BingoSplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Both conditions are needed, because a started intent alone does not show that the splash
        // gave way to the game.
        return next != null && "com.quaviro.sdk.launcher".equals(next.getAction()) && splash.isFinishing();
    }

    @Test
    public void newerAgreementShowsDialogAndAgreeLaunchesGame() {
        BingoSplashActivity splash = startSplash();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the dialog is up, nothing has been launched yet, because the game waits for the
        // agreement.
        assertNull(shadowOf(splash).getNextStartedActivity());

        click(dialog, "btn_privacy_agree");
        assertTrue(launchedGame(splash));
        // Agreeing stores a shown flag of 1 and the server's version 3, which the second launch
        // below compares against.
        assertEquals(1, SharedPrefsUtil.getPreferences(splash).getInt("privacy_shown", 0));
        assertEquals(3, SharedPrefsUtil.getPreferences(splash).getInt("privacy_version", 0));

        // The same version once agreed: straight to the game.
        ShadowDialog.reset();
        BingoSplashActivity again = startSplash();
        TestSupport.waitFor(() -> again.isFinishing());
        assertTrue(launchedGame(again));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void denyShowsDenyDialogWhoseCancelClosesTheSplash() {
        BingoSplashActivity splash = startSplash();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog privacy = ShadowDialog.getLatestDialog();

        click(privacy, "btn_privacy_deny");
        Dialog deny = ShadowDialog.getLatestDialog();
        assertTrue(deny != privacy && deny.isShowing());
        click(deny, "btn_privacy_cancel");
        assertTrue(splash.isFinishing());
        // Cancelling the deny dialog finishes the splash without starting the game.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void failedRequestGoesStraightToTheGame() {
        // One failed response on the agreement path makes the request fail, so the splash must
        // fall through to the game with no dialog.
        server.failNext(PATH, 1);
        BingoSplashActivity splash = startSplash();
        TestSupport.waitFor(() -> splash.isFinishing());
        assertTrue(launchedGame(splash));
        assertNull(ShadowDialog.getLatestDialog());
    }
}

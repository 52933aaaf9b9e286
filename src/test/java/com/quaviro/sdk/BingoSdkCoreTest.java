/*
 * Drives BingoSdkCore through the calls a game makes, in Robolectric, against a GameServer that
 * records each request body and can be primed with game fields, versions, vouchers and unread
 * counts. setUp clears the singleton core, the dialog queue and the session, and puts the server
 * fields back to fixed values, because the core and the server both outlive a single test. Helpers
 * store an account through a real login request, find the floating ball in the decor view, and
 * pick the latest showing dialog by a view id. The tests then poll for screens, dialogs or
 * recorded requests, and advance the main looper's clock to count heartbeats.
 */
package com.quaviro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaviro.sdk.activity.BingoChangeAccountActivity;
import com.quaviro.sdk.activity.BingoInstallApkActivity;
import com.quaviro.sdk.activity.BingoSideActivity;
import com.quaviro.sdk.activity.BingoUpdateActivity;
import com.quaviro.sdk.activity.BingoVoucherActivity;
import com.quaviro.sdk.bean.InitOptions;
import com.quaviro.sdk.bean.RoleEventOptions;
import com.quaviro.sdk.bean.RoleEventType;
import com.quaviro.sdk.inner.bean.UserInfo;
import com.quaviro.sdk.inner.session.SessionManager;
import com.quaviro.sdk.inner.util.AccountUtil;
import com.quaviro.sdk.inner.util.DialogQueue;
import com.quaviro.sdk.inner.util.ResourceManager;
import com.quaviro.sdk.view.FloatingView;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import stubs.server.GameServer;

/** The core as a game starts and uses it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BingoSdkCoreTest {
    /**
     * server.received(path) is looked up by these exact paths, so they must match what the SDK
     * calls; the heartbeat path sits under v2 while the others use v1.
     */
    private static final String API = "/game-app-server-api/api/v1";
    private static final String HEART = "/game-app-server-api/api/v2/account/user/line_heart";
    /**
     * The server's state lasts beyond one test, so any field a test changes is put back in setUp
     * or in a finally block.
     */
    private final GameServer server = TestSupport.server();
    /**
     * A singleton: the same core serves every test, which is why setUp releases it first.
     */
    private final BingoSdkCore core = BingoSdkCore.getInstance();
    private Activity game;

    @Before
    public void setUp() {
        // release stops the workers and detaches the floating ball (releaseStopsTheWorkers checks
        // both), so a previous test's heartbeat can't add to the counts here.
        core.release();
        DialogQueue.getInstance().cancelAll();
        SessionManager.getInstance().reset();
        // Fixed server answers for every test: no newer version, no game event page, realNameType
        // and bindMobileType of 1, and a heartInterval of 5, which the heartbeat tests read as
        // five minutes of looper time.
        server.setNewestVersion(0, null, false);
        server.setGameEventUrl(null);
        server.setGameField("realNameType", 1);
        server.setGameField("bindMobileType", 1);
        server.setGameField("heartInterval", 5);
        // setup() takes the activity through create, start and resume, so the SDK has a visible
        // activity to add its ball and dialogs to.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void start(InitOptions options) {
        core.initSdk(game, options, new TestSupport.GameCallback());
    }

    private void startWithoutLogin(InitOptions options) {
        // With auto login off, nothing opens the account screen. getGameOrThrow(false) stays null
        // until the game config has arrived (see the init-fail test), so waiting for non-null
        // means init is done.
        start(options.setAutoLogin(false));
        TestSupport.waitFor(() -> SessionManager.getInstance().getGameOrThrow(false) != null);
    }

    /** A user of the stand-in stored as the current account with a token the server issued. */
    private String storeAccount() throws Exception {
        // The nanoTime remainder gives each call a name such as core482913 that is unlikely to
        // repeat on the server; beats() relies on that name to count only this account's requests.
        String name = "core" + System.nanoTime() % 1_000_000;
        server.addUser(name, "secret1");
        // Logs in by plain HTTP, outside the SDK, so the server issues a real token for the
        // account the SDK will later find stored.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestSupport.PORT + API
                + "/account/user/login").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("userName", name).put("password", "secret1").toString()
                    .getBytes(StandardCharsets.UTF_8));
        }
        String body;
        try (InputStream in = c.getInputStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The data object of the login answer is read as UserInfo and stored by AccountUtil.login
        // as the current account, which the SDK's init then logs in with by token.
        UserInfo info = new Gson().fromJson(new JSONObject(body).getJSONObject("data").toString(), UserInfo.class);
        AccountUtil.login(RuntimeEnvironment.getApplication(), name, "", info, name);
        return name;
    }

    private String loggedIn() throws Exception {
        String name = storeAccount();
        start(new InitOptions());
        // The floating ball serves as the sign that the login flow after init has finished.
        TestSupport.waitFor(() -> ball() != null);
        return name;
    }

    /**
     * Looks only at direct children of the activity's decor view and returns null when none is a
     * FloatingView, as after release.
     */
    private FloatingView ball() {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof FloatingView) {
                return (FloatingView) decor.getChildAt(i);
            }
        }
        return null;
    }

    private Dialog dialogWith(String idName) {
        // Only the most recent dialog is examined, and only while it is showing and holds a view
        // with that id name. waitFor polls this until the expected layout is up, for example
        // tv_account for the welcome dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(ResourceManager.getId(game, idName)) != null ? d : null;
    }

    private String nextStarted() {
        // Takes the intent off Robolectric's queue of started activities, so each started screen
        // is seen once. The tests poll with peekNextStartedActivity, which leaves the intent in
        // place, and then assert with this.
        Intent intent = shadowOf(game).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void storedAccountLogsInByTokenAndIsWelcomed() throws Exception {
        String name = storeAccount();
        start(new InitOptions());
        TestSupport.waitFor(() -> dialogWith("tv_account") != null);
        TextView account = dialogWith("tv_account").findViewById(ResourceManager.getId(game, "tv_account"));
        assertEquals(name, account.getText().toString());
        // The token login request must carry the stored account's name, which shows that the
        // stored-token path ran rather than the account screen.
        assertTrue(server.received(API + "/account/user/login/token").stream().anyMatch(b -> b.contains(name)));
        assertEquals(name, AccountUtil.getCurrentLoginAccount(game).getUid());
    }

    @Test
    public void withoutStoredAccountTheAccountScreenOpens() {
        start(new InitOptions());
        TestSupport.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(BingoChangeAccountActivity.class.getName(), nextStarted());
    }

    @Test
    public void failedGameConfigShowsInitFailAndRetryRecovers() {
        // Fails exactly one game config request, so the first init fails and the retry's request
        // goes through.
        server.failNext(API + "/sys/game/config", 1);
        start(new InitOptions().setAutoLogin(false));
        TestSupport.waitFor(() -> dialogWith("btn_init_retry") != null);
        assertNull(SessionManager.getInstance().getGameOrThrow(false));
        dialogWith("btn_init_retry").findViewById(ResourceManager.getId(game, "btn_init_retry")).performClick();
        TestSupport.waitFor(() -> SessionManager.getInstance().getGameOrThrow(false) != null);
    }

    @Test
    public void updateCheckSendsTheAppVersionAndANewerOneOpensTheUpdateScreen() {
        // The app reports version code 3 and the server offers 4, so the update check sees a newer
        // version.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).setLongVersionCode(3);
        server.setNewestVersion(4, null, false);
        try {
            startWithoutLogin(new InitOptions());
            TestSupport.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        } finally {
            // later starts get no update
            server.setNewestVersion(0, null, false);
        }
        assertEquals(BingoUpdateActivity.class.getName(), nextStarted());
        List<String> asked = server.received(API + "/sys/game/version");
        // Checks the last version request, since earlier tests may have sent their own requests to
        // the same server.
        assertTrue(asked.get(asked.size() - 1).contains("\"versionCode\":3"));
    }

    @Test
    public void changeAccountLogsOutStopsTheWorkersAndOpensTheAccountScreenWhenAsked() throws Exception {
        server.setServiceUnread(storeAccount(), 2);
        start(new InitOptions().setShowLoginWhenChangeAccount(true));
        TestSupport.waitFor(() -> ball() != null);
        // Drops screens started during init, so that nextStarted below sees only what
        // changeAccount opens.
        shadowOf(game).clearNextStartedActivities();
        FloatingView ball = ball();
        // Heartbeats recorded so far across all accounts; after logout this total must not grow.
        int beats = server.received(HEART).size();

        core.changeAccount(game);
        assertNull(AccountUtil.getCurrentLoginAccount(game));
        assertEquals(BingoChangeAccountActivity.class.getName(), nextStarted());
        // the red dot of the last account's unread messages is gone, and no heartbeat follows
        assertEquals(View.GONE, ball.getChildAt(ball.getChildCount() - 1).getVisibility());
        // Six minutes of looper time is more than one five-minute interval, so a heartbeat that
        // was still scheduled would have run. The short sleep gives a request that was already
        // sent time to reach the server before counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        Thread.sleep(300);
        assertEquals(beats, server.received(HEART).size());
    }

    @Test
    public void showVoucherOpensTheVoucherScreenFromQueuedVouchers() throws Exception {
        server.clearVouchers();
        server.addVoucher("首充礼券", "8", 600, 3000, 3_600_000L);
        loggedIn();
        // Vouchers arrive after login; showVoucher is called only once the session holds one.
        TestSupport.waitFor(() -> !SessionManager.getInstance().getVouchers().isEmpty());
        shadowOf(game).clearNextStartedActivities();
        core.showVoucher();
        // Besides opening the voucher screen, showVoucher sets the session's paused flag.
        assertTrue(SessionManager.getInstance().getPaused());
        assertEquals(BingoVoucherActivity.class.getName(), nextStarted());
    }

    @Test
    public void floatingBallOpensSideMenuAndDragToCloseDetachesIt() throws Exception {
        server.setServiceUnread(storeAccount(), 2);
        start(new InitOptions());
        TestSupport.waitFor(() -> ball() != null);
        shadowOf(game).clearNextStartedActivities();
        FloatingView ball = ball();
        // the side menu's unread messages show the red dot (the ball's last child)
        assertEquals(View.VISIBLE, ball.getChildAt(ball.getChildCount() - 1).getVisibility());
        ball.performClick();
        assertEquals(BingoSideActivity.class.getName(), nextStarted());

        // the first move shows the close area; dragging the ball onto it and letting go closes it
        touch(ball, MotionEvent.ACTION_DOWN, ball.getX() + 5, ball.getY() + 5);
        touch(ball, MotionEvent.ACTION_MOVE, ball.getX() + 60, ball.getY() + 60);
        // Lets the close-area popup that the first move shows attach, so its location can be read.
        shadowOf(Looper.getMainLooper()).idle();
        int[] close = new int[2];
        PopupWindow closeArea = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Screen position of the close area's content; the moves that follow aim 10 pixels inside
        // its top-left corner.
        closeArea.getContentView().getLocationOnScreen(close);
        for (int i = 0; i < 2; i++) {
            touch(ball, MotionEvent.ACTION_MOVE, close[0] + 10, close[1] + 10);
        }
        // Letting go over the close area removes the ball from the decor view, so its parent
        // becomes null.
        touch(ball, MotionEvent.ACTION_UP, close[0] + 10, close[1] + 10);
        assertNull(ball.getParent());
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now. The event goes straight to onTouchEvent, skipping
        // the parent's dispatch, and is recycled afterwards.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void releaseStopsTheWorkers() throws Exception {
        String name = loggedIn();
        // Five minutes of looper time reaches the first beat, which comes one interval after the
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        TestSupport.waitFor(() -> beats(HEART, name) == 1);

        core.release();
        assertNull(ball());
        // Fifteen minutes is three more intervals, so a worker that was still scheduled would have
        // added beats.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        Thread.sleep(300);
        assertEquals(1, beats(HEART, name));
    }

    private long beats(String path, String name) {
        // Matches the name inside quotes, so requests for core123 are not counted for core12.
        return server.received(path).stream().filter(b -> b.contains("\"" + name + "\"")).count();
    }

    @Test
    public void installBroadcastOpensTheInstallScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent broadcast = new Intent("com.quaviro.action.installapk");
        // The component is set explicitly by receiver class name, so the broadcast goes to that
        // receiver alone.
        broadcast.setComponent(new ComponentName(app.getPackageName(), "com.quaviro.sdk.service.InstallBroadCastReceiver"));
        broadcast.putExtra("uri", "content://x/app.apk");
        broadcast.putExtra("contentType", "application/vnd.android.package-archive");
        app.sendBroadcast(broadcast);
        // Runs the receiver on the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BingoInstallApkActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("content://x/app.apk", started.getStringExtra("uri"));
        // The screen is started from a receiver rather than from an activity, which Android allows
        // only with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void roleEventOfTheChannelReachesTheServer() {
        startWithoutLogin(new InitOptions());
        // A fresh role id keeps the match below from finding an event that a previous test sent.
        String roleId = "role" + System.nanoTime();
        core.getChannelImpl().onRoleEvent(game, RoleEventType.ROLE_UPGRADE,
                new RoleEventOptions().setRoleId(roleId).setRoleName("勇者").setRoleLevel("12")
                        .setServerId("s1").setServerName("一区"));
        // Polls the recorded event bodies until one carries this role id, eventType 2 for
        // ROLE_UPGRADE, and the level as the string 12.
        TestSupport.waitFor(() -> server.received(API + "/sys/log/save/event").stream()
                .anyMatch(b -> b.contains(roleId) && b.contains("\"eventType\":2") && b.contains("\"roleLevel\":\"12\"")));
    }
}

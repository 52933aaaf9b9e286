/*
 * Drives BingoChangeAccountActivity under Robolectric against the shared test game server and
 * checks what each login path reports back. setUp resets the session and registers a recorder for
 * the secondary login callback before it starts the SDK, so every report lands in results as
 * {success, msg, userInfo}. Each test opens a fresh screen, clicks and types into views found by
 * resource name, then waits on the main looper until the server, a toast, a dialog or the recorder
 * shows the outcome. Accounts come from direct HttpClient calls or AccountUtil.login, and
 * MediaProvider keeps in memory the images that the SMS test saves and later imports.
 */
package com.quaviro.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaviro.sdk.BingoSdkCore;
import com.quaviro.sdk.TestSupport;
import com.quaviro.sdk.bean.InitOptions;
import com.quaviro.sdk.db.LogDbManager;
import com.quaviro.sdk.inner.bean.Account;
import com.quaviro.sdk.inner.bean.BingoEventLog;
import com.quaviro.sdk.inner.bean.Game;
import com.quaviro.sdk.inner.bean.UserInfo;
import com.quaviro.sdk.inner.session.SessionManager;
import com.quaviro.sdk.inner.util.AccountUtil;
import com.quaviro.sdk.inner.util.CommonParams;
import com.quaviro.sdk.inner.util.DialogQueue;
import com.quaviro.sdk.inner.util.ResourceManager;
import com.quaviro.sdk.interf.SdkDelegate;
import com.quaviro.sdk.web.HttpClient;
import com.quaviro.sdk.web.JsonResponseCallback;
import com.quaviro.sdk.web.WebFlowHelper;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import stubs.server.GameServer;

/** The login screens of BingoChangeAccountActivity against the stand-in server, one test per job. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    /**
     * Account endpoint prefix; the tests append paths such as "user/login", and the one-key test
     * counts requests under "third/ali/login" beneath it.
     */
    private static final String API = "/game-app-server-api/api/v1/account/";
    /**
     * server() starts the server once and reuses it, so users and SMS codes from earlier tests
     * remain; the tests use distinct user names and random mobiles for that reason.
     */
    private final GameServer server = TestSupport.server();
    /** What the activity reported through the secondary callback: {success, msg, userInfo}. */
    private final List<Object[]> results = new ArrayList<>();
    /**
     * Application context of the game activity built in startSdk; each lookup through
     * ResourceManager.getId resolves against it.
     */
    private Context ctx;
    /**
     * Replaced by every open(); a test that opens twice asserts only on the newest activity.
     */
    private BingoChangeAccountActivity screen;

    /**
     * The order is recorder, then SDK start, then cancelAll, so that anything queued while the SDK
     * starts is dropped before the test opens its screen.
     */
    @Before
    public void setUp() {
        // the first secondary callback stored wins: the recorder goes in before initSdk's
        SessionManager.getInstance().reset();
        SessionManager.getInstance().setLoginResultCallback((ok, msg, info) -> results.add(new Object[]{ok, msg, info}));
        startSdk();
        DialogQueue.getInstance().cancelAll();
    }

    /**
     * Auto-login is off, so starting the SDK produces no login report of its own, and the wait
     * holds the test until the session has a game, which the pages read.
     */
    private void startSdk() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        BingoSdkCore.getInstance().initSdk(game, new InitOptions().setAutoLogin(false), new TestSupport.GameCallback());
        ctx = game.getApplicationContext();
        TestSupport.waitFor(() -> SessionManager.getInstance().getGameOrThrow(false) != null);
    }

    /**
     * setup() runs the activity's lifecycle up to resume; idling afterwards runs what it posted to
     * the main thread before the test looks at views.
     */
    private void open() {
        screen = Robolectric.buildActivity(BingoChangeAccountActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Ids are looked up by resource name at run time, so a renamed layout id turns this into null
     * and the caller fails with a NullPointerException.
     */
    private <T extends View> T view(String id) {
        return screen.findViewById(ResourceManager.getId(ctx, id));
    }

    /**
     * Idling after the click runs the handlers the click posted; replies from the server still
     * need TestSupport.waitFor.
     */
    private void click(String id) {
        view(id).performClick();
        idle();
    }

    /**
     * Does not idle: the text only matters when the next click reads it.
     */
    private void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /**
     * Waits for the first report, requires it to be a success and returns its UserInfo; only index
     * 0 is read, so the login under test must be the first report.
     */
    private UserInfo loggedIn() {
        TestSupport.waitFor(() -> !results.isEmpty());
        assertEquals(true, results.get(0)[0]);
        return (UserInfo) results.get(0)[2];
    }

    /** The stored account row that shows this text. */
    private View row(String shown) {
        // Compares each child's tv_account_name text with the given text and returns the first
        // match, or null when none matches, which the delete test uses to prove the row is gone.
        ViewGroup list = view("ll_account_list");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(ResourceManager.getId(ctx, "tv_account_name"));
            if (name.getText().toString().equals(shown)) {
                return row;
            }
        }
        return null;
    }

    /**
     * "137" plus eight zero-padded digits: nextInt returning 4521 gives "13700004521", eleven
     * digits, so each run most likely uses a mobile the server has not seen.
     */
    private static String newMobile() {
        return "137" + String.format("%08d", new Random().nextInt(100_000_000));
    }

    /**
     * A real login through HttpClient supplies a server token; two accounts are then stored with
     * it, "del_user" with an empty password.
     */
    @Test
    public void storedAccountLogsInByTokenAndDeleteSoftDeletes() throws Exception {
        server.addUser("tok_user", "pw111111");
        JSONObject params = CommonParams.build(ctx).put("userName", "tok_user").put("password", "pw111111");
        UserInfo[] info = new UserInfo[1];
        HttpClient.request(ctx, API + "user/login", params, new JsonResponseCallback<UserInfo>(UserInfo.class) {
            public void onSuccess(int code, UserInfo user) {
                info[0] = user;
            }

            public void onFailure(int code, String msg) {
            }

            public void onError(int code, String msg) {
            }
        });
        // The response arrives off the test thread; waitFor idles the looper until onSuccess has
        // filled info[0].
        TestSupport.waitFor(() -> info[0] != null);
        AccountUtil.login(ctx, "tok_user", "pw111111", info[0], "tok_user");
        AccountUtil.login(ctx, "del_user", "", info[0], "del_user");

        open();
        // Picking a stored row that has a token is expected to log in as that user and close the
        // screen.
        row("tok_user").findViewById(ResourceManager.getId(ctx, "tv_account_name")).performClick();
        assertEquals("tok_user", loggedIn().getUserName());
        assertTrue(screen.isFinishing());

        open();
        // After delete the row leaves the list at once and the account store no longer has that
        // uid.
        row("del_user").findViewById(ResourceManager.getId(ctx, "btn_account_delete")).performClick();
        assertEquals(null, row("del_user"));
        for (Object a : AccountUtil.getAccountList(ctx)) {
            assertFalse("del_user".equals(((Account) a).getUid()));
        }
    }

    /**
     * The account field is checked before the password field: with both empty only the first toast
     * appears, with a name typed only the second.
     */
    @Test
    public void passwordLoginRefusesEmptyFields() throws Exception {
        server.addUser("pw_user", "pw222222");
        open();
        click("btn_account_password");
        click("btn_login");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type("et_login_user_name", "pw_user");
        click("btn_login");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type("et_login_password", "pw222222");
        click("btn_login");
        UserInfo info = loggedIn();
        assertEquals("pw_user", info.getUserName());
        // the typed password goes on with the user, so that the stored account keeps it
        assertEquals("pw222222", info.getPassword());
    }

    @Test
    public void smsLoginRegistersSavesAccountImageAndImportsIt() {
        // Registers MediaProvider under the authority "media", so the account image saved after
        // registration is written into it.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        // Empties the account store so that later the screen has only the saved image to import.
        for (Object a : AccountUtil.getAccountList(ctx)) {
            AccountUtil.deleteAccount(ctx, ((Account) a).getUid());
        }
        String mobile = newMobile();
        open();
        click("btn_account_sms");
        // Seven digits is refused with a toast before any code is requested.
        type("et_quick_mobile", "1370000");
        click("btn_quick_next");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type("et_quick_mobile", mobile);
        click("btn_quick_next");
        // The SMS code appears on the server only after the request has gone out, so the test
        // waits for it before reading it.
        TestSupport.waitFor(() -> server.smsCode(mobile) != null);
        assertEquals(mobile, ((TextView) view("tv_verify_mobile")).getText().toString());

        type("et_verify_code", server.smsCode(mobile));
        click("btn_verify_login");
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(ResourceManager.getId(ctx, "tv_mobile")) != null);
        Dialog registered = ShadowDialog.getLatestDialog();
        assertTrue(results.isEmpty());
        // Moves the looper's clock on three seconds; the test expects the login report only after
        // that delay, with the registration dialog closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        UserInfo info = loggedIn();
        assertFalse(registered.isShowing());
        assertFalse(info.isRegisterReported());

        // from here the core's post-login step takes the login, as in the game
        SessionManager.getInstance().reset();
        startSdk();
        // the account store is empty: the account screen imports the account image, which is no login
        open();
        // The channel must still report no login after the import, since importing the image is
        // not a login.
        SdkDelegate channel = BingoSdkCore.getInstance().getChannelImpl();
        assertFalse(channel.isLogin());
        // it has no token yet, so picking it logs in with the password the image holds
        row(mobile).findViewById(ResourceManager.getId(ctx, "tv_account_name")).performClick();
        // The password login runs against the server, so the test waits until the channel reports
        // a login.
        TestSupport.waitFor(channel::isLogin);
        assertEquals(info.getUserName(), AccountUtil.getCurrentLoginAccount(ctx).getUid());
    }

    /**
     * Creates the user by an SMS login over HttpClient first, so that the reset has an account to
     * change.
     */
    @Test
    public void forgetPasswordResetsThenLogsInWithTheNewPassword() throws Exception {
        String mobile = newMobile();
        // A null third argument; the test reads the code from the server instead of a callback.
        WebFlowHelper.sendSmsCode(ctx, mobile, null);
        TestSupport.waitFor(() -> server.smsCode(mobile) != null);
        JSONObject params = CommonParams.build(ctx).put("mobile", mobile).put("code", server.smsCode(mobile));
        String[] userName = new String[1];
        HttpClient.request(ctx, API + "user/login/mobile", params, new JsonResponseCallback<UserInfo>(UserInfo.class) {
            public void onSuccess(int code, UserInfo user) {
                userName[0] = user.getUserName();
            }

            public void onFailure(int code, String msg) {
            }

            public void onError(int code, String msg) {
            }
        });
        TestSupport.waitFor(() -> userName[0] != null);

        open();
        click("btn_account_password");
        click("tv_login_forget");
        type("et_forget_mobile", mobile);
        click("btn_forget_send");
        TestSupport.waitFor(() -> server.smsCode(mobile) != null);
        type("et_forget_code", server.smsCode(mobile));
        type("et_forget_password", "new333333");
        click("btn_forget_reset");
        // A reset is expected to show a success toast and return to the password page, where the
        // new password then logs in.
        TestSupport.waitFor(() -> "密码重置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(view("btn_login").isShown());

        type("et_login_user_name", userName[0]);
        type("et_login_password", "new333333");
        click("btn_login");
        assertEquals(userName[0], loggedIn().getUserName());
    }

    @Test
    public void oneKeyLoginOnceTheGameIsIn() {
        String aliPath = API + "third/ali/login";
        // The server is shared, so the test compares the request count with this value rather than
        // with zero.
        int before = server.received(aliPath).size();
        // initSdk loaded the game; before that, the page starts none
        assertTrue(SessionManager.getInstance().getInGame());
        SessionManager.getInstance().setInGame(false);
        open();
        // With inGame false this click is expected to send nothing; the later count of before + 1
        // covers both clicks.
        click("btn_account_one_key");

        // with the game's key: token -> ali/login -> a new user passes the real-name dialog -> event 5
        SessionManager.getInstance().setInGame(true);
        click("btn_account_one_key");
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(ResourceManager.getId(ctx, "et_real_name")) != null);
        Dialog realName = ShadowDialog.getLatestDialog();
        ((TextView) realName.findViewById(ResourceManager.getId(ctx, "et_real_name"))).setText("张三");
        ((TextView) realName.findViewById(ResourceManager.getId(ctx, "et_real_name_id"))).setText("11010519491231002X");
        realName.findViewById(ResourceManager.getId(ctx, "btn_real_name")).performClick();
        assertTrue(loggedIn().isRealName());
        assertEquals(before + 1, server.received(aliPath).size());

        // no key: the failure code toasts and is logged as "aliAuthError"
        SessionManager.getInstance().setGame(new Gson().fromJson("{\"aliSecretKey\":\"\"}", Game.class));
        open();
        click("btn_account_one_key");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("token获取失败:"));
        boolean logged = false;
        // A bound one millisecond past now includes a log written in the current millisecond.
        for (BingoEventLog log : LogDbManager.getInstance().getLogsBefore(ctx, System.currentTimeMillis() + 1)) {
            logged |= "aliAuthError".equals(log.getEvent());
        }
        assertTrue(logged);
    }

    /**
     * Back walks through the pages in reverse; only on the first page does it finish the screen
     * and report a cancel.
     */
    @Test
    public void backOnFirstPageCancelsWithMessageAndCloseFinishesSilently() {
        open();
        click("btn_account_password");
        click("tv_login_sms");
        // back shows only the page before
        screen.onBackPressed();
        idle();
        assertTrue(view("btn_login").isShown());
        assertFalse(view("ll_account_list").isShown());
        screen.onBackPressed();
        idle();
        assertFalse(screen.isFinishing());
        assertTrue(view("ll_account_list").isShown());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Exactly one report: the cancel, as a failure carrying its message.
        assertEquals(1, results.size());
        assertEquals(false, results.get(0)[0]);
        assertEquals("取消登录", results.get(0)[1]);

        open();
        click("iv_account_close");
        assertTrue(screen.isFinishing());
        // The close button finishes the second screen without adding a report, so the count stays
        // at one.
        assertEquals(1, results.size());
    }

    /** The device's media store: the images inserted, by name; their bytes kept in memory. */
    public static class MediaProvider extends ContentProvider {
        /**
         * A row's id is its position plus one: the first insert gets id 1, and query reports the
         * same ids.
         */
        private final List<String> names = new ArrayList<>();

        public boolean onCreate() {
            return true;
        }

        /**
         * The output stream and the input stream supplier share one buffer, so a later read of the
         * item returns whatever was written to it.
         */
        public Uri insert(Uri uri, ContentValues values) {
            names.add(values.getAsString("_display_name"));
            Uri item = ContentUris.withAppendedId(uri, names.size());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ShadowContentResolver resolver = shadowOf(getContext().getContentResolver());
            resolver.registerOutputStream(item, bytes);
            resolver.registerInputStreamSupplier(item, () -> new ByteArrayInputStream(bytes.toByteArray()));
            return item;
        }

        /**
         * Ignores projection, selection and sort and returns every inserted name.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_display_name"});
            for (int i = 0; i < names.size(); i++) {
                cursor.addRow(new Object[]{i + 1, names.get(i)});
            }
            return cursor;
        }

        public String getType(Uri uri) {
            return "image/jpeg";
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

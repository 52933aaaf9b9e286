/*
 * Checks that each resource the SDK looks up by name through ResourceManager exists and has the
 * type the code expects. VIEWS lists layouts with the view ids in them and the class each view is
 * cast to; STRINGS lists string names with the format arguments passed to them. check() tests one
 * layout's rows against any view finder. One test inflates every layout on its own and resolves
 * the strings, animations, drawables, colors, styles and the ProgressButton styleable; the other
 * two reach the same layouts through real screens after initSdk and through each DialogFactory
 * dialog.
 */
package com.quaviro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quaviro.sdk.activity.BingoChangeAccountActivity;
import com.quaviro.sdk.bean.InitOptions;
import com.quaviro.sdk.activity.BingoFullImageActivity;
import com.quaviro.sdk.activity.BingoGameEventActivity;
import com.quaviro.sdk.activity.BingoSideActivity;
import com.quaviro.sdk.activity.BingoSplashActivity;
import com.quaviro.sdk.activity.BingoUpdateActivity;
import com.quaviro.sdk.activity.BingoVoucherActivity;
import com.quaviro.sdk.inner.bean.FloatWindow;
import com.quaviro.sdk.inner.bean.GameEvent;
import com.quaviro.sdk.inner.bean.OnlineBean;
import com.quaviro.sdk.inner.bean.Privacy;
import com.quaviro.sdk.inner.bean.ShareInfo;
import com.quaviro.sdk.inner.bean.UpdateBean;
import com.quaviro.sdk.inner.bean.UserInfo;
import com.quaviro.sdk.inner.bean.Vouchers;
import com.quaviro.sdk.inner.session.SessionManager;
import com.quaviro.sdk.inner.util.AccountUtil;
import com.quaviro.sdk.inner.util.DialogFactory;
import com.quaviro.sdk.inner.util.DialogQueue;
import com.quaviro.sdk.inner.util.ResourceManager;
import com.quaviro.sdk.view.BaseDialog;
import com.quaviro.sdk.view.CornerWebView;
import com.quaviro.sdk.view.LoadingIndicatorView;
import com.quaviro.sdk.view.MaxHeightNestedScrollView;
import com.quaviro.sdk.view.ProgressButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.IntFunction;

/** Every resource the code looks up by name, through the screens and dialogs that use it. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /** {layout, view id, the class the code casts the view to}. */
    private static final Object[][] VIEWS = {
            {"activity_bingo_update", "bingo_tv_update_content", TextView.class},
            {"activity_bingo_update", "bingo_tv_update_size", TextView.class},
            {"activity_bingo_update", "iv_close", ImageView.class},
            {"activity_bingo_update", "bingo_btn_update", ProgressButton.class},
            {"activity_bingo_splash", null, null},
            {"activity_bingo_login", "frameLayout", FrameLayout.class},
            {"activity_bingo_side", "bingo_recycler_side", RecyclerView.class},
            {"activity_bingo_side", "bingo_web_side", CornerWebView.class},
            {"activity_bingo_side", "bingo_layout_webview", ConstraintLayout.class},
            {"activity_bingo_side", "bingo_iv_side_back", ImageView.class},
            {"activity_bingo_side", "layout_bingo_side_main", ConstraintLayout.class},
            {"activity_bingo_full_image", "imageView", ImageView.class},
            {"activity_bingo_full_image", "tv_save_image", TextView.class},
            {"activity_bingo_full_image", "layout_main", View.class},
            {"activity_bingo_voucher", "iv_close", ImageView.class},
            {"activity_bingo_voucher", "iv_voucher_left", ImageView.class},
            {"activity_bingo_voucher", "iv_voucher_right", ImageView.class},
            {"activity_bingo_voucher", "tv_voucher_order", TextView.class},
            {"activity_bingo_voucher", "tv_expired", TextView.class},
            {"activity_bingo_voucher", "tv_msg", TextView.class},
            {"activity_bingo_voucher", "tv_expired_tip", TextView.class},
            {"activity_bingo_voucher", "recycler_voucher", RecyclerView.class},
            {"activity_bingo_game_event", "bingo_game_webview", WebView.class},
            {"activity_bingo_game_event", "layout_bingo_game_event_close", View.class},
            {"layout_bingo_side_list_item", "bingo_tv_side_msg", TextView.class},
            {"layout_bingo_side_list_item", "bingo_tv_side_red_dot", TextView.class},
            {"layout_bingo_side_list_item", "bingo_layout_side_main", ConstraintLayout.class},
            {"layout_bingo_side_list_item", "bingo_iv_side_icon", ImageView.class},
            {"layout_bingo_item_voucher", "tv_voucher_condition", TextView.class},
            {"layout_bingo_item_voucher", "tv_voucher_amount", TextView.class},
            {"layout_bingo_item_voucher", "tv_voucher_discount", TextView.class},
            {"layout_bingo_floatview_close", "tv_close", TextView.class},
            {"layout_bingo_real_name", "iv_close", View.class},
            {"layout_bingo_real_name", "et_real_name", EditText.class},
            {"layout_bingo_real_name", "et_real_name_id", EditText.class},
            {"layout_bingo_real_name", "btn_real_name", Button.class},
            {"layout_bingo_bind_phone", "iv_close", View.class},
            {"layout_bingo_bind_phone", "btn_bind_phone", Button.class},
            {"layout_bingo_bind_phone", "btn_get_code", Button.class},
            {"layout_bingo_bind_phone", "et_bind_phone_number", EditText.class},
            {"layout_bingo_bind_phone", "et_bingo_code", EditText.class},
            {"layout_bingo_exit_game", null, null},
            {"layout_bingo_loading", "tv_msg", TextView.class},
            {"layout_bingo_loading", "loading_view", LoadingIndicatorView.class},
            {"layout_bingo_online_limit", "tv_tip", TextView.class},
            {"layout_bingo_online_limit", "btn_exit", View.class},
            {"layout_bingo_online_limit", "btn_realName", View.class},
            {"layout_bingo_online_limit", "btn_cancel", View.class},
            {"layout_bingo_register_confirm", null, null},
            {"layout_bingo_anti_addiction", "btn_realName", View.class},
            {"layout_bingo_anti_addiction", "btn_cancel", TextView.class},
            {"layout_bingo_anti_addiction", "tv_content", TextView.class},
            {"layout_bingo_dialog_share", "layout_bingo_share_wechat", View.class},
            {"layout_bingo_dialog_share", "layout_bingo_share_qq", View.class},
            {"layout_bingo_top_enter", "tv_account", TextView.class},
            {"layout_bingo_top_enter", "btn_change", View.class},
            {"layout_bingo_mobile_register_success", "tv_account", TextView.class},
            {"layout_bingo_mobile_register_success", "tv_password", TextView.class},
            {"layout_bingo_mobile_register_success", "tv_mobile", TextView.class},
            {"layout_bingo_largefile_tip", "tv_content", TextView.class},
            {"layout_bingo_largefile_tip", "bingo_btn_cancel", TextView.class},
            {"layout_bingo_largefile_tip", "bingo_btn_continue", TextView.class},
            {"layout_bingo_dialog_privacy", "btn_privacy_deny", TextView.class},
            {"layout_bingo_dialog_privacy", "btn_privacy_agree", TextView.class},
            {"layout_bingo_dialog_privacy", "tv_privacy_title", TextView.class},
            {"layout_bingo_dialog_privacy", "tv_privacy_content", TextView.class},
            {"layout_bingo_dialog_privacy", "scroll_view", MaxHeightNestedScrollView.class},
            {"layout_bingo_dialog_privacy_deny", "btn_privacy_cancel", View.class},
            {"layout_bingo_dialog_privacy_deny", "btn_privacy_ok", View.class},
            {"layout_bingo_dialog_privacy_deny", "tv_privacy_deny_content", TextView.class},
            {"layout_bingo_dialog_initfail", "btn_init_cancel", View.class},
            {"layout_bingo_dialog_initfail", "btn_init_retry", View.class},
            {"layout_bingo_dialog_initfail", "tv_init_content", TextView.class},
            {"layout_bingo_top_tips", "tv_bingo_tips", TextView.class},
            {"layout_bingo_dialog_common", "tv_dialog_content", TextView.class},
            {"layout_bingo_dialog_common", "tv_dialog_title", TextView.class},
            {"layout_bingo_dialog_common", "btn_dialog_positive", TextView.class},
            {"layout_bingo_dialog_common", "btn_dialog_negative", TextView.class},
            {"layout_bingo_dialog_purchase_voucher", "tv_dialog_content", TextView.class},
    };
    /** {string, format arguments the code passes}. */
    private static final Object[][] STRINGS = {
            {"bingo_init_failed_content", 404, "des"}, {"bingo_purchase_voucher_condition", "100"},
            {"bingo_register_account", "u1"}, {"bingo_register_password", "p1"}, {"bingo_register_mobile", "m1"},
            {"bingo_error_ssl_cert_invalid", "e1"}, {"bingo_purchase_voucher_tip", 7},
            {"bingo_tip_update_size"}, {"bingo_tip_net_unavailable"}, {"bingo_text_release_to_close_floating_window"},
            {"bingo_text_drag_to_close_floating_window"}, {"bingo_voucher_order"}, {"bingo_error_ssl_cert_invalid_title"},
            {"bingo_common_continue"}, {"bingo_common_dialog_cancel"}, {"bingo_ps_current_week"}, {"bingo_ps_current_month"},
    };
    /**
     * One Gson instance builds the beans fed to screens and dialogs from short JSON strings, so
     * only the fields that matter need to be given.
     */
    private static final Gson GSON = new Gson();
    /**
     * A plain AppCompatActivity, built fresh for each test, hosts the inflated layouts and the
     * dialogs.
     */
    private AppCompatActivity host;

    /**
     * Runs both before and after each test. The core, the dialog queue and the session are
     * singletons, so clearing them afterwards keeps a logged-in account or an open dialog from
     * reaching the next test, in this class or in another.
     */
    @Before
    @After
    public void reset() {
        // Releasing the core detaches its floating ball and stops its workers.
        BingoSdkCore.getInstance().release();
        // Cancels the dialogs the queue still holds, such as the many that
        // everyDialogShowsWithItsViews leaves open.
        DialogQueue.getInstance().cancelAll();
        SessionManager.getInstance().reset();
    }

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so dialogs can be shown on
        // it.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Checks the rows of one layout on a screen or dialog. */
    private static void check(Context ctx, String layout, IntFunction<View> find) {
        // A layout name that does not resolve gives 0 here and fails, with the layout's name as
        // the message.
        assertNotEquals(layout, 0, ResourceManager.getLayout(ctx, layout));
        for (Object[] row : VIEWS) {
            // Rows with a null id, such as activity_bingo_splash, only need the layout to resolve.
            if (row[0].equals(layout) && row[1] != null) {
                View view = find.apply(ResourceManager.getId(ctx, (String) row[1]));
                // isInstance is false for null, so a missing id fails here just as a view of the
                // wrong class does; View.class rows only check that the view exists. A failure
                // message reads like layout_bingo_loading/loading_view.
                assertTrue(layout + "/" + row[1], ((Class<?>) row[2]).isInstance(view));
            }
        }
    }

    private static void idle() {
        // Runs every task waiting on the main looper, such as work that a screen or dialog posts
        // while starting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void everyLayoutInflatesAndEveryNamedResourceResolves() {
        // Several rows share a layout; the linked set keeps each layout once, in table order, so
        // each one is inflated a single time.
        Set<String> layouts = new LinkedHashSet<>();
        for (Object[] row : VIEWS) {
            layouts.add((String) row[0]);
        }
        for (String layout : layouts) {
            // Inflated with no parent, so each layout is checked as a tree of its own by
            // findViewById on its root, with the ids and classes taken from VIEWS.
            View root = LayoutInflater.from(host).inflate(ResourceManager.getLayout(host, layout), null);
            check(host, layout, root::findViewById);
        }
        for (Object[] s : STRINGS) {
            String text = host.getString(ResourceManager.getString(host, (String) s[0]));
            // The arguments are the row without its name, so a row that holds only a name is
            // formatted with none.
            Object[] args = Arrays.copyOfRange(s, 1, s.length);
            // String.format throws when a placeholder has no argument, so a string that needs
            // arguments but is listed without them fails here.
            String formatted = String.format(text, args);
            // Each argument must show up in the text, which fails when the string has dropped a
            // placeholder. For example, bingo_init_failed_content formatted with 404 and des must
            // contain both 404 and des.
            for (Object arg : args) {
                assertTrue(s[0] + ": " + formatted, formatted.contains(String.valueOf(arg)));
            }
        }
        for (String anim : new String[]{"bingo_anim_left_out", "bingo_anim_right_in", "bingo_popup_enter_center",
                "bingo_popup_exit_center", "bingo_ps_anim_enter", "bingo_ps_anim_exit"}) {
            // loadAnimation fails on an id that does not resolve, so each name must be a real
            // animation resource.
            assertNotNull(anim, AnimationUtils.loadAnimation(host, ResourceManager.getAnimation(host, anim)));
        }
        for (String drawable : new String[]{"bingo_shape_alpha_white_corner", "bingo_shape_one_key_white_corner",
                "bingo_authsdk_checkbox_checked_bg", "bingo_authsdk_checkbox_uncheck_bg"}) {
            // Each named drawable must resolve and load.
            assertNotNull(drawable, ContextCompat.getDrawable(host, ResourceManager.getDrawable(host, drawable)));
        }
        StateListDrawable button = (StateListDrawable) ContextCompat.getDrawable(host,
                ResourceManager.getDrawable(host, "bingo_selector_btn_red_corner"));
        // The red button selector must hold three states.
        assertEquals(3, button.getStateCount());
        // A resolved color of 0 would equal Color.TRANSPARENT, so the grey must come out nonzero.
        assertNotEquals(Color.TRANSPARENT, ContextCompat.getColor(host, ResourceManager.getColor(host, "color_bingo_ps_grey")));
        for (String style : new String[]{"BingoThemeBaseDialog", "BingoWelcomeDialog", "BingoWelcomeDialog.Top"}) {
            // Only the style ids are checked here; 0 counts as unresolved.
            assertNotEquals(style, 0, ResourceManager.getStyle(host, style));
        }
        // a window-animation style, as Window.setWindowAnimations needs
        TypedArray anim = host.obtainStyledAttributes(ResourceManager.getStyle(host, "dialog_top_enter_anim"),
                new int[]{android.R.attr.windowEnterAnimation, android.R.attr.windowExitAnimation});
        // Both window-animation attributes of the style must point at animation resources, because
        // getResourceId otherwise returns the default of 0.
        assertNotEquals(0, anim.getResourceId(0, 0));
        assertNotEquals(0, anim.getResourceId(1, 0));
        // TypedArray instances are pooled, so this one is handed back once it has been read.
        anim.recycle();
        // the attributes ProgressButton reads by reflection
        int[] styleable = ResourceManager.getStyleable(host, "com.quaviro.sdk", "BingoProgressButton");
        // The styleable array holds one entry per attribute, four in all, matching the four names
        // checked next.
        assertEquals(4, styleable.length);
        for (String attr : new String[]{"progressColor", "buttonCornerRadius", "showProcess", "finishText"}) {
            // getStyleableFieldId gives the attribute's position in that array; the test counts a
            // negative result as missing.
            assertTrue(attr, ResourceManager.getStyleableFieldId(host, "com.quaviro.sdk", "BingoProgressButton", attr) >= 0);
        }
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, and idle then runs what the screen posted while
        // starting, so a screen that finishes itself during start-up is caught by the isFinishing
        // check.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void everyScreenOpensWithItsViews() {
        // the screens open once the SDK is up, as in a game
        TestSupport.server();
        // Screens read the game config and the session, so the SDK is started without auto login
        // after TestSupport.server() is called, and the test waits until the config has arrived.
        BingoSdkCore.getInstance().initSdk(host, new InitOptions().setAutoLogin(false), new TestSupport.GameCallback());
        SessionManager session = SessionManager.getInstance();
        TestSupport.waitFor(() -> session.getGameOrThrow(false) != null);
        // Fills the session with one float window, one voucher and one game event, so screens that
        // read them each have an entry.
        session.setFloatWindows(Collections.singletonList(GSON.fromJson(
                "{\"type\":1,\"name\":\"我的\",\"h5Url\":\"http://127.0.0.1:18080/h5/me\"}", FloatWindow.class)));
        // expireTimestamp is in epoch milliseconds, as currentTimeMillis gives, and is set one
        // minute ahead so the voucher has not expired while its screen opens.
        session.setVouchers(new ArrayList<>(Collections.singletonList(GSON.fromJson(
                "{\"sendAmount\":1000,\"useAmount\":5000,\"discount\":\"9\",\"expireTimestamp\":"
                        + (System.currentTimeMillis() + 60_000) + "}", Vouchers.class))));
        session.setGameEvent(GSON.fromJson("{\"url\":\"http://127.0.0.1:18080/h5/event\"}", GameEvent.class));
        // The update screen gets this bean through the data extra; versionDesc carries HTML
        // markup, and size is given as a string.
        UpdateBean update = GSON.fromJson("{\"downloadUrl\":\"http://127.0.0.1:18080/app.apk\","
                + "\"versionDesc\":\"<b>新版本</b>\",\"size\":\"12\"}", UpdateBean.class);

        // Each row holds the screen class, the layout it is expected to show and the intent it
        // starts with. Only the update screen and the full-image screen get extras; the others
        // start with an empty intent.
        Object[][] screens = {
                {BingoUpdateActivity.class, "activity_bingo_update", new Intent().putExtra("data", update)},
                {BingoSplashActivity.class, "activity_bingo_splash", new Intent()},
                {BingoChangeAccountActivity.class, "activity_bingo_login", new Intent()},
                {BingoSideActivity.class, "activity_bingo_side", new Intent()},
                {BingoFullImageActivity.class, "activity_bingo_full_image", new Intent().putExtra("url", "http://127.0.0.1:18080/a.png")},
                {BingoVoucherActivity.class, "activity_bingo_voucher", new Intent()},
                {BingoGameEventActivity.class, "activity_bingo_game_event", new Intent()},
        };
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = open((Class<Activity>) screen[0], (Intent) screen[2]);
            // A screen that finishes right away fails here, before its views are checked.
            assertTrue(screen[1] + " finished", !activity.isFinishing());
            // The screen's own findViewById checks that the views are in its content, with the ids
            // and classes from VIEWS.
            check(activity, (String) screen[1], activity::findViewById);
        }
    }

    @Test
    public void everyDialogShowsWithItsViews() {
        // Some dialogs need a logged-in account (the online-limit dialog, for one, comes back null
        // without it), so a user is stored first.
        UserInfo user = GSON.fromJson("{\"userName\":\"u100\",\"password\":\"pw\",\"token\":\"t\"}", UserInfo.class);
        AccountUtil.login(host, "u100", "pw", user, "u100");
        // The Privacy bean carries every text the privacy dialog and its deny dialog show,
        // including denyContent for the second.
        Privacy privacy = GSON.fromJson("{\"title\":\"协议\",\"content\":\"内容\",\"positiveMsg\":\"同意\","
                + "\"negativeMsg\":\"不同意\",\"denyContent\":\"拒绝\"}", Privacy.class);
        DialogFactory f = DialogFactory.getInstance();

        // Each row pairs the layout a factory method is expected to use with the dialog it
        // returned. Some layouts appear twice: both loading dialogs use layout_bingo_loading, and
        // showNormalTipsDialog uses the privacy layout.
        Object[][] dialogs = {
                {"layout_bingo_real_name", f.showRealNameDialog(host, false, true)},
                {"layout_bingo_bind_phone", f.showBindPhoneDialog(host, false)},
                {"layout_bingo_exit_game", f.showExitGameDialog(host)},
                {"layout_bingo_loading", f.showLoadingDialog(host, "处理中")},
                {"layout_bingo_loading", f.showLoadingDialogWithColor(host, "请稍后", Color.BLACK)},
                {"layout_bingo_online_limit", f.showOnlineLimitDialog(host, GSON.fromJson("{\"continueGame\":true}", OnlineBean.class))},
                {"layout_bingo_register_confirm", f.showRegisterConfirmDialog(host)},
                {"layout_bingo_anti_addiction", f.showAntiAddictionDialog(host, "info", true)},
                {"layout_bingo_anti_addiction", f.showAntiAddictionDialogUncached(host, "info", false)},
                {"layout_bingo_top_enter", f.showWelcomeDialog(host, "u100", null)},
                {"layout_bingo_mobile_register_success", f.showRegisterSuccessDialog(host, "13800000000", user)},
                {"layout_bingo_largefile_tip", f.showLargeFileTipDialog(host)},
                {"layout_bingo_dialog_privacy", f.showPrivacyDialog(host, privacy, null)},
                {"layout_bingo_dialog_privacy", f.showNormalTipsDialog(host, "t", "c", "ok", "no", null)},
                {"layout_bingo_dialog_initfail", f.showInitFailDialog(host, 500, "des", null)},
                {"layout_bingo_dialog_common", f.showCommonDialog(host, "content", null)},
                {"layout_bingo_dialog_purchase_voucher", f.showPurchaseVoucherDialog(host, 3)},
        };
        for (Object[] d : dialogs) {
            BaseDialog dialog = (BaseDialog) d[1];
            // A null return, such as the online-limit factory gives without an account, fails with
            // the layout name as the message.
            assertNotNull((String) d[0], dialog);
            // dialog::findViewById searches the dialog's own window content.
            check(host, (String) d[0], dialog::findViewById);
        }
        // the deny dialog opens from the privacy dialog
        BaseDialog privacyDialog = (BaseDialog) dialogs[12][1];
        privacyDialog.findViewById(ResourceManager.getId(host, "btn_privacy_deny")).performClick();
        // The deny dialog appears once the main looper has run, and is then the latest dialog
        // Robolectric has seen.
        idle();
        check(host, "layout_bingo_dialog_privacy_deny", ShadowDialog.getLatestDialog()::findViewById);

        // The return values here are not used; the share dialog and the top tips are each read
        // back as the latest shown dialog right after the call.
        f.showShareDialog(host, GSON.fromJson("{\"title\":\"t\"}", ShareInfo.class));
        check(host, "layout_bingo_dialog_share", ShadowDialog.getLatestDialog()::findViewById);
        f.showTopTips(host, "tips");
        check(host, "layout_bingo_top_tips", ShadowDialog.getLatestDialog()::findViewById);
    }
}

/*
 * Tests BingoSideActivity, BingoGameEventActivity and the share dialog under Robolectric. setUp
 * starts the SDK with a callback that counts logouts, sets three float windows whose pages are
 * served by the test server, clears the unread service count and resets the recorded dialogs. The
 * tests act as page script would by calling postMessage on the JsBridge registered as "android",
 * idle the main looper, then check the loaded URL, evaluated JavaScript, started activities,
 * toasts, dialogs and session counters.
 */
package com.quaviro.sdk.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quaviro.sdk.BingoSdkCore;
import com.quaviro.sdk.TestSupport;
import com.quaviro.sdk.bean.InitOptions;
import com.quaviro.sdk.inner.bean.FloatWindow;
import com.quaviro.sdk.inner.bean.GameEvent;
import com.quaviro.sdk.inner.bean.ShareInfo;
import com.quaviro.sdk.inner.bean.UserInfo;
import com.quaviro.sdk.inner.callback.JsBridge;
import com.quaviro.sdk.inner.session.SessionManager;
import com.quaviro.sdk.inner.util.AccountUtil;
import com.quaviro.sdk.inner.util.DialogFactory;
import com.quaviro.sdk.inner.util.ResourceManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** The side menu and the game event page with their JS events, and sharing. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuAndEventPagesTest {
    /**
     * Loopback address on TestSupport.PORT; every page URL is built from it so assertions can
     * match prefixes.
     */
    private static final String BASE = "http://127.0.0.1:18080";
    private final Gson gson = new Gson();
    /**
     * JUnit makes a new instance per test, so the count starts at zero in each test.
     */
    private int logouts;

    @Before
    public void setUp() {
        // Starts the shared server if no earlier test has.
        TestSupport.server();
        // CommonParams reads the game's numbers through the started core.
        BingoSdkCore.getInstance().initSdk(Robolectric.buildActivity(Activity.class).setup().get(),
                new InitOptions().setAutoLogin(false), new TestSupport.GameCallback() {
                    @Override
                    public void onLogout() {
                        logouts++;
                    }

                    });
        // Gson accepts the unquoted keys and single quotes here; window 1 has no unread count,
        // window 2 has 3 and window 3 has 4.
        List<FloatWindow> windows = gson.fromJson("[{type:1,name:'账号',h5Url:'" + BASE + "/h5/account'},"
                + "{type:2,name:'客服',h5Url:'" + BASE + "/h5/service',unreadMsgCount:3},"
                + "{type:3,name:'礼包',h5Url:'" + BASE + "/h5/gift',unreadMsgCount:4}]",
                new TypeToken<List<FloatWindow>>() { }.getType());
        SessionManager.getInstance().setFloatWindows(windows);
        SessionManager.getInstance().setUnreadServiceCount(0);
        // Clears the recorded dialogs so getLatestDialog can only return one this test showed.
        ShadowDialog.reset();
    }

    private static JsBridge bridge(WebView webView) {
        // Reads the object registered under "android", the name page script calls as
        // window.android.
        return (JsBridge) shadowOf(webView).getJavascriptInterface("android");
    }

    /** What a page does: window.android.postMessage(type, data). */
    private static void event(WebView webView, int type, String data) {
        bridge(webView).postMessage(type, data);
        // Idling runs what the bridge posted to the main thread before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(ResourceManager.getId(dialog.getContext(), id)).performClick();
    }

    /** Records, at each page load, whether the page's bridge was already in place. */
    @Implements(WebView.class)
    public static class BridgeAtLoadWebView extends ShadowWebView {
        static final List<Boolean> bridgeAtLoad = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            bridgeAtLoad.add(getJavascriptInterface("android") != null);
            super.loadUrl(url);
        }
    }

    /**
     * The first page is window type 1, with query parameters that include appNumber 1001 and the
     * session token.
     */
    @Test
    @Config(shadows = BridgeAtLoadWebView.class)
    public void sideMenuLoadsItsPagesAndActsOnPageEvents() {
        SessionManager.getInstance().setRoleName("role");
        SessionManager.getInstance().setToken("side-token");
        BridgeAtLoadWebView.bridgeAtLoad.clear();
        BingoSideActivity side = Robolectric.buildActivity(BingoSideActivity.class).setup().get();
        WebView web = side.webView;
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(BASE + "/h5/account?appNumber=1001&"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("&token=side-token&"));
        // the first page already finds the bridge
        assertEquals(List.of(true), BridgeAtLoadWebView.bridgeAtLoad);

        event(web, 15, "");
        // The token comes back as escaped JSON inside a JavaScript string, hence the
        // backslash-quoted key and value.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\\\"token\\\":\\\"side-token\\\""));

        event(web, 30, "{\"type\":2}");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(BASE + "/h5/service?"));
        // Clears window 2's unread count; the total left is 4, which is window 1's 0 plus window
        // 3's 4.
        event(web, 33, "\"2\"");
        List<FloatWindow> windows = SessionManager.getInstance().getFloatWindows();
        assertEquals(0, windows.get(1).getUnreadMsgCount());
        assertEquals(4, SessionManager.getInstance().getUnreadMsgCount());
        // Status 1 sets the service count to the given count and status 2 sets it back to zero.
        event(web, 26, "{\"status\":1,\"count\":2}");
        assertEquals(2, SessionManager.getInstance().getUnreadServiceCount());
        event(web, 26, "{\"status\":2}");
        assertEquals(0, SessionManager.getInstance().getUnreadServiceCount());

        event(web, 16, "{\"url\":\"" + BASE + "/h5/notice\",\"orientation\":2}");
        Intent page = shadowOf(side).getNextStartedActivity();
        assertEquals(BingoWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(BASE + "/h5/notice", page.getStringExtra("url"));
        assertEquals(2, page.getIntExtra("orientation", -1));
        // Type 2 opens the full-screen video activity; with no type the same event opens the
        // full-screen image activity.
        event(web, 25, "{\"url\":\"" + BASE + "/h5/a.mp4\",\"type\":2}");
        assertEquals(BingoFullVideoActivity.class.getName(), shadowOf(side).getNextStartedActivity().getComponent().getClassName());
        event(web, 25, "{\"url\":\"" + BASE + "/h5/a.png\"}");
        assertEquals(BingoFullImageActivity.class.getName(), shadowOf(side).getNextStartedActivity().getComponent().getClassName());

        // A JSON array is not share information and only toasts; a full object opens the share
        // dialog.
        event(web, 28, "[]");
        assertEquals("分享信息不完整", ShadowToast.getTextOfLatestToast());
        event(web, 28, "{\"title\":\"t\",\"content\":\"c\",\"url\":\"" + BASE + "/h5/share\"}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        event(web, 1, "");
        assertTrue(side.isFinishing());
    }

    /**
     * Event 13 marks the current account real-named and 14 marks its phone bound; 11 logs out,
     * calling onLogout once, clearing the current account and closing the menu.
     */
    @Test
    public void sideMenuAccountEventsMarkTheAccountAndLogOut() {
        UserInfo user = gson.fromJson("{userName:'side_user',token:'t1'}", UserInfo.class);
        AccountUtil.login(BingoSdkCore.getInstance().getActivity(), "side_user", "pw123456", user, "side_user");
        BingoSideActivity side = Robolectric.buildActivity(BingoSideActivity.class).setup().get();

        event(side.webView, 13, "");
        event(side.webView, 14, "");
        assertTrue(AccountUtil.getCurrentLoginAccount(side).isRealName());
        assertTrue(AccountUtil.getCurrentLoginAccount(side).isBindPhone());
        event(side.webView, 11, "");
        assertEquals(1, logouts);
        assertNull(AccountUtil.getCurrentLoginAccount(side));
        assertTrue(side.isFinishing());
    }

    /** Files whose size is the last path segment. */
    public static class SizedFiles extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.SIZE});
            cursor.addRow(new Object[]{Long.parseLong(uri.getLastPathSegment())});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Event 27 sets the limits to two files and a size of 100. Of the picked sizes 50, 500, 60 and
     * 70, 500 is dropped for size, 50 and 60 fill the count of two, and 70 is over the count.
     */
    @Test
    public void fileChooserHandsThePickedFilesWithinTheLimitsToThePage() {
        Robolectric.setupContentProvider(SizedFiles.class, "test.files");
        BingoSideActivity side = Robolectric.buildActivity(BingoSideActivity.class).setup().get();
        event(side.webView, 27, "{\"limit\":2,\"videoSize\":100}");
        List<Uri[]> delivered = new ArrayList<>();
        shadowOf(side.webView).getWebChromeClient().onShowFileChooser(side.webView, delivered::add, new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN_MULTIPLE;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        });

        // The multiple mode in the params is expected to produce an open-document request that
        // allows several files.
        Intent request = shadowOf(side).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        assertTrue(request.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Uri small = Uri.parse("content://test.files/50");
        ClipData picked = ClipData.newRawUri("", small);
        picked.addItem(new ClipData.Item(Uri.parse("content://test.files/500")));
        picked.addItem(new ClipData.Item(Uri.parse("content://test.files/60")));
        picked.addItem(new ClipData.Item(Uri.parse("content://test.files/70")));
        Intent result = new Intent();
        result.setClipData(picked);
        // Hands the picked files back to the activity as the result of that request.
        shadowOf(side).receiveResult(request, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();

        // 500 bytes is over the size limit, the fourth file over the count.
        assertArrayEquals(new Uri[]{small, Uri.parse("content://test.files/60")}, delivered.get(0));
        assertEquals("部分文件超出数量或大小限制, 未选中", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The event page loads the event URL exactly as given, without added query parameters.
     */
    @Test
    public void gameEventPageLoadsTheEventAndAnswersItsEvents() {
        SessionManager.getInstance().setGameEvent(gson.fromJson("{url:'" + BASE + "/h5/event'}", GameEvent.class));
        SessionManager.getInstance().setToken("event-token");
        BingoGameEventActivity page = Robolectric.buildActivity(BingoGameEventActivity.class).setup().get();
        WebView web = page.findViewById(ResourceManager.getId(page, "bingo_game_webview"));
        assertEquals(BASE + "/h5/event", shadowOf(web).getLastLoadedUrl());
        // no http content on an https page, whose script could ask the bridge for the token
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        event(web, 15, "");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("event-token"));
        event(web, 16, "{\"url\":\"" + BASE + "/h5/notice\",\"orientation\":2}");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(BASE + "/h5/notice", next.getStringExtra("url"));
        // The orientation 2 sent by this page arrives as 6, unlike the side menu, which passes 2
        // on unchanged.
        assertEquals(6, next.getIntExtra("orientation", -1));
        // an empty or non-object argument is incomplete share information, not a crash
        ShadowToast.reset();
        event(web, 28, "");
        event(web, 28, "[1]");
        // Both the empty string and the array toast once each, giving two toasts, and neither
        // throws.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("分享信息不完整", ShadowToast.getTextOfLatestToast());
        event(web, 28, "{\"url\":\"" + BASE + "/h5/share\"}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        event(web, 1, "");
        assertTrue(page.isFinishing());
    }

    /**
     * With neither share package installed, the first share button toasts and starts no activity.
     */
    @Test
    public void shareToastsWhenTheAppIsMissingAndStartsItWhenPresent() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareInfo info = gson.fromJson("{title:'t',content:'c',url:'" + BASE + "/h5/share'}", ShareInfo.class);
        DialogFactory.getInstance().showShareDialog(host, info);
        click(ShadowDialog.getLatestDialog(), "layout_bingo_share_wechat");
        assertEquals("尚未安装微信,请安装后重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());

        for (String name : new String[]{"com.tencent.mm", "com.tencent.tim"}) {
            PackageInfo app = new PackageInfo();
            app.packageName = name;
            shadowOf(host.getPackageManager()).installPackage(app);
        }
        DialogFactory.getInstance().showShareDialog(host, info);
        click(ShadowDialog.getLatestDialog(), "layout_bingo_share_wechat");
        Intent wechat = shadowOf(host).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", wechat.getComponent().getClassName());
        // The shared text is the content, a space, then the URL.
        assertEquals("c " + BASE + "/h5/share", wechat.getStringExtra(Intent.EXTRA_TEXT));
        DialogFactory.getInstance().showShareDialog(host, info);
        // The second button starts the other of the two installed packages.
        click(ShadowDialog.getLatestDialog(), "layout_bingo_share_qq");
        // Without QQ, TIM takes the share.
        assertEquals("com.tencent.tim", shadowOf(host).getNextStartedActivity().getComponent().getPackageName());
    }
}

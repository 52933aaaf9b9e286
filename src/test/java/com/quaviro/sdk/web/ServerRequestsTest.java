/*
 * Checks the requests that WebFlowHelper and other SDK parts send to the GameServer, and how the
 * answers change SDK state. It covers the app-open report and its retry, the customer service,
 * voucher and report-state syncs, role events, the OAID certificate, SMS and phone binding, and
 * the province. It also covers the requests behind the side menu's share entry and the splash
 * screen's privacy dialog. Each test starts the SDK through FlowFixture. Most count
 * server.received(path) before acting so requests from earlier steps are left out.
 */
package com.quaviro.sdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.quaviro.sdk.web.FlowFixture.view;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import com.quaviro.sdk.BingoSdkCore;
import com.quaviro.sdk.TestSupport;
import com.quaviro.sdk.activity.BingoSideActivity;
import com.quaviro.sdk.activity.BingoSplashActivity;
import com.quaviro.sdk.bean.RoleEventOptions;
import com.quaviro.sdk.db.LogDbManager;
import com.quaviro.sdk.impl.RoleEventChannel;
import com.quaviro.sdk.inner.bean.BingoEventLog;
import com.quaviro.sdk.inner.bean.FloatWindow;
import com.quaviro.sdk.inner.bean.UserInfo;
import com.quaviro.sdk.inner.session.SessionManager;
import com.quaviro.sdk.inner.util.CommonParams;
import com.quaviro.sdk.inner.util.SharedPrefsUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import stubs.server.GameServer;

/** Reports, syncs, role events, cert, SMS, province, and the share and privacy requests of two screens. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {
    /**
     * Common prefix of the server's API paths used below.
     */
    private static final String API = "/game-app-server-api/api";
    private final GameServer server = TestSupport.server();

    @Test
    public void failedAppOpenReportIsRetriedAfterFiveSecondsAndLogsLaunch() {
        String open = API + "/v1/sys/log/app/open";
        Activity activity = FlowFixture.startSdk();
        TestSupport.waitFor(() -> !server.received(open).isEmpty());
        LogDbManager.getInstance().clearLogs(activity);
        // retryCount and retryDelayMs are static, so they are reset to known values. The looper
        // timing below relies on the 5000 ms delay.
        WebFlowHelper.retryCount = 0;
        WebFlowHelper.retryDelayMs = 5000L;
        int before = server.received(open).size();

        // Exactly one failure is queued, so the first report fails and the retry succeeds.
        server.failNext(open, 1);
        WebFlowHelper.reportAppOpen(activity);
        // the failure answer schedules the retry five seconds on
        long now = SystemClock.uptimeMillis();
        // Waits until the failure answer has posted the retry, seen as a main-looper task due at
        // least 4000 ms from now, before the clock is moved.
        TestSupport.waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() >= now + 4000);
        assertEquals(before + 1, server.received(open).size());
        // At 4900 ms the retry is still pending and the count stays at one extra request. The next
        // 100 ms reaches 5000 ms and the retry goes out.
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
        assertEquals(before + 1, server.received(open).size());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        TestSupport.waitFor(() -> server.received(open).size() == before + 2);
        // The retry succeeded, so nothing more is scheduled; each attempt logged "launch_game".
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(before + 2, server.received(open).size());
        // The log table was cleared before the report, so the two rows are the two attempts.
        List<BingoEventLog> logs = LogDbManager.getInstance().getLogsBefore(activity, Long.MAX_VALUE);
        assertEquals(2, logs.size());
        assertEquals("launch_game", logs.get(1).getEvent());
    }

    @Test
    public void customerServiceVoucherAndReportStateSync() throws Exception {
        Activity activity = FlowFixture.startSdk();
        UserInfo user = FlowFixture.login(activity);
        // The unread count is set on the server per user name. Each sync must copy it into
        // SessionManager, up to 3 and back down to 0.
        server.setServiceUnread(user.getUserName(), 3);
        WebFlowHelper.syncCustomerService();
        TestSupport.waitFor(() -> SessionManager.getInstance().getUnreadServiceCount() == 3);
        server.setServiceUnread(user.getUserName(), 0);
        WebFlowHelper.syncCustomerService();
        TestSupport.waitFor(() -> SessionManager.getInstance().getUnreadServiceCount() == 0);

        // One voucher on the server makes the query fill the session's voucher list.
        server.addVoucher("满6元减1元", "9.5", 100, 600, 3600_000L);
        WebFlowHelper.queryVouchers(activity, false);
        TestSupport.waitFor(() -> !SessionManager.getInstance().getVouchers().isEmpty());
        server.clearVouchers();
        // An empty list counts as a failure and clears the queue.
        WebFlowHelper.queryVouchers(activity, false);
        TestSupport.waitFor(() -> SessionManager.getInstance().getVouchers().isEmpty());

        String report = API + "/v2/account/user/getReportInfo";
        int before = server.received(report).size();
        WebFlowHelper.syncReportState();
        TestSupport.waitFor(() -> server.received(report).size() == before + 1);
        // The report-state request must carry the logged-in user's token in its JSON body.
        assertEquals(user.getToken(), new JSONObject(server.received(report).get(before)).getString("token"));
    }

    @Test
    public void roleEventsReachServerWithRoleFields() throws Exception {
        String path = API + "/v1/sys/log/save/event";
        FlowFixture.startSdk();
        int before = server.received(path).size();
        RoleEventOptions options = new RoleEventOptions().setRoleId("r7").setRoleName("勇者")
                .setRoleLevel("12").setServerId("s1").setServerName("一区");
        // The channel implementation's data logger is cast to RoleEventChannel so the three role
        // reports can be called directly.
        RoleEventChannel channel = (RoleEventChannel) BingoSdkCore.getInstance().getChannelImpl().getDataLogger();
        channel.reportRoleCreate(options);
        channel.reportRoleLevelUp(options);
        channel.reportRoleLogin(options);
        TestSupport.waitFor(() -> server.received(path).size() == before + 3);
        // The types go into a set because the three requests may reach the server in any order.
        // Each body must still carry the role and server fields.
        Set<Integer> types = new HashSet<>();
        for (String body : server.received(path).subList(before, before + 3)) {
            JSONObject json = new JSONObject(body);
            types.add(json.getInt("eventType"));
            assertEquals("r7", json.getString("roleId"));
            assertEquals("一区", json.getString("serverName"));
        }
        assertEquals(Set.of(1, 2, 3), types);
    }

    @Test
    public void oaidCertSmsCodeBindPhoneAndProvince() throws Exception {
        Activity activity = FlowFixture.startSdk();
        FlowFixture.login(activity);
        // The certificate is cleared first, so a non-null value afterwards can only come from this
        // fetch.
        SessionManager.getInstance().setOaidCert(null);
        WebFlowHelper.fetchOaidCert(activity.getApplication(), () -> { });
        TestSupport.waitFor(() -> SessionManager.getInstance().getOaidCert() != null);
        assertTrue(SessionManager.getInstance().getOaidCert().startsWith("-----BEGIN CERTIFICATE-----"));

        String mobile = "136" + String.format("%08d", System.nanoTime() % 100_000_000);
        List<Integer> results = new ArrayList<>();
        WebFlowHelper.sendSmsCode(activity, mobile, (code, msg) -> results.add(code));
        // The first send must finish before bindPhone so that the server holds a code for this
        // mobile. The wrong-code bind and the three-digit mobile may answer in either order, but
        // both give -1, so the list stays the same.
        TestSupport.waitFor(() -> results.size() == 1);
        WebFlowHelper.bindPhone(activity, mobile, "bad", (code, msg) -> results.add(code));
        WebFlowHelper.sendSmsCode(activity, "123", (code, msg) -> results.add(code));
        TestSupport.waitFor(() -> results.size() == 3);
        WebFlowHelper.bindPhone(activity, mobile, server.smsCode(mobile), (code, msg) -> results.add(code));
        TestSupport.waitFor(() -> results.size() == 4);
        // sent, wrong code refused, bad mobile refused, bound
        assertEquals(List.of(0, -1, -1, 0), results);

        // The province and city the server answers are saved to the SDK's shared preferences, and
        // the test waits for the province key to appear.
        WebFlowHelper.recordProvince(activity);
        SharedPreferences prefs = SharedPrefsUtil.getPreferences(activity);
        TestSupport.waitFor(() -> prefs.contains("province"));
        assertEquals("广东省", prefs.getString("province", ""));
        assertEquals("深圳市", prefs.getString("city", ""));
    }

    @Test
    public void sideMenuShareEntryRequestsShareInfoAndShowsShareDialog() {
        Activity activity = FlowFixture.startSdk();
        // The float-window entries are fetched from the server and put into SessionManager before
        // the side activity is built, so its menu holds the share entry.
        List<FloatWindow> windows = FlowFixture.call(activity, API + "/v1/game/float/window", CommonParams.build(activity),
                new TypeToken<FormatResponse<List<FloatWindow>>>() {
                }.getType());
        SessionManager.getInstance().setFloatWindows(windows);
        BingoSideActivity side = Robolectric.buildActivity(BingoSideActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        side.getWindow().getDecorView().findViewsWithText(found, "分享", View.FIND_VIEWS_WITH_TEXT);
        View item = found.get(0);
        // The view found by its text may not be the clickable one, so the loop climbs parents
        // until one has a click listener.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        TestSupport.waitFor(() -> view("layout_bingo_share_wechat") != null);
    }

    @Test
    public void splashRequestsPrivacyAgreementAndShowsIt() {
        FlowFixture.startSdk();
        Robolectric.buildActivity(BingoSplashActivity.class).setup();
        // Moving the main looper on two seconds lets the splash screen's delayed steps run. After
        // that it requests the privacy agreement and shows its dialog.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TestSupport.waitFor(() -> view("tv_privacy_title") != null);
        assertEquals("用户协议与隐私政策", ((TextView) view("tv_privacy_title")).getText().toString());
    }
}

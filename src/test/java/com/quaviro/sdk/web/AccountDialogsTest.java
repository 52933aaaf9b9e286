/*
 * Drives the real-name, phone-binding, online-limit and recharge dialogs against the GameServer
 * from TestSupport. Each test starts the SDK and logs in a new user through FlowFixture. It then
 * fills fields and clicks buttons found by resource id name on the dialog shown last. Answers
 * arrive asynchronously, so every check waits with TestSupport.waitFor on a callback list, a toast
 * or server state. FlowFixture.realNameResults holds the codes the game callback received, kept
 * apart from the dialog's own callback.
 */
package com.quaviro.sdk.web;

import static com.quaviro.sdk.web.FlowFixture.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaviro.sdk.BingoSdkCore;
import com.quaviro.sdk.RechargeManager;
import com.quaviro.sdk.TestSupport;
import com.quaviro.sdk.activity.BingoWebActivity;
import com.quaviro.sdk.bean.RechargeOptions;
import com.quaviro.sdk.inner.util.AccountUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.GameServer;

/** Real-name verification, phone binding, the online heartbeat and recharge, through their dialogs. */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {
    /**
     * Shared server whose state the tests set (users, SMS codes, the pay real-name rule) and whose
     * received requests they read.
     */
    private final GameServer server = TestSupport.server();

    /**
     * The text is set before the click, so the button submits what was just entered.
     */
    private static void submit(EditText input, String text, String button) {
        input.setText(text);
        view(button).performClick();
    }

    private static String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    @Test
    public void realNameRefusesBadInputThenMarksAccount() throws Exception {
        Activity activity = FlowFixture.startSdk();
        FlowFixture.login(activity);
        List<Integer> results = new ArrayList<>();
        WebFlowHelper.showRealNameDialog(activity, false, false, (code, msg) -> results.add(code));
        EditText name = view("et_real_name");
        EditText id = view("et_real_name_id");

        // The checks run in order: an empty name is refused first, then a name with no ID, then an
        // ID the form rejects. Only the last ID passes the form and reaches the server.
        submit(name, "", "btn_real_name");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        submit(name, "张三", "btn_real_name");
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        submit(id, "110105194912310021", "btn_real_name");
        assertEquals("身份证号码不合规", ShadowToast.getTextOfLatestToast());
        submit(id, "11010519491231002X", "btn_real_name");
        // Code 0 must reach both the dialog callback and the game's onRealNameFinished, and the
        // stored login account is then marked real-named.
        TestSupport.waitFor(() -> !results.isEmpty());
        assertEquals(List.of(0), results);
        assertEquals(List.of(0), FlowFixture.realNameResults);
        assertTrue(AccountUtil.getCurrentLoginAccount(activity).isRealName());
    }

    @Test
    public void minorMayNotPlayOnAndSeesAntiAddictionDialog() throws Exception {
        Activity activity = FlowFixture.startSdk();
        FlowFixture.login(activity);
        List<Integer> results = new ArrayList<>();
        WebFlowHelper.showRealNameDialog(activity, false, false, (code, msg) -> results.add(code));
        ((EditText) view("et_real_name")).setText("李四");
        // The server treats this ID as a minor's. Instead of success, the callback gets code 2 and
        // an anti-addiction dialog naming minors is shown.
        submit(view("et_real_name_id"), "110105201501011239", "btn_real_name");

        TestSupport.waitFor(() -> view("tv_content") != null);
        assertTrue(text("tv_content").contains("未成年人"));
        assertEquals(List.of(2), results);
    }

    @Test
    public void bindPhoneSendsCodeBindsAndRefusesMobileOfOtherAccount() throws Exception {
        // Eight zero-padded digits from nanoTime after the 137 prefix make an eleven-digit mobile
        // that an earlier run against the same server is unlikely to have bound.
        String mobile = "137" + String.format("%08d", System.nanoTime() % 100_000_000);
        Activity activity = FlowFixture.startSdk();
        FlowFixture.login(activity);
        WebFlowHelper.showBindPhoneDialog(activity, false);
        ((EditText) view("et_bind_phone_number")).setText(mobile);
        view("btn_get_code").performClick();
        TestSupport.waitFor(() -> server.smsCode(mobile) != null);
        // The code is the one the server recorded for this mobile, so the binding must succeed.
        submit(view("et_bingo_code"), server.smsCode(mobile), "btn_bind_phone");
        TestSupport.waitFor(() -> AccountUtil.getCurrentLoginAccount(activity).isBindPhone());

        // A second account may not take the same mobile: no code is sent.
        FlowFixture.login(activity);
        WebFlowHelper.showBindPhoneDialog(activity, false);
        ((EditText) view("et_bind_phone_number")).setText(mobile);
        view("btn_get_code").performClick();
        TestSupport.waitFor(() -> "当前手机号已绑定其他账号,请更换手机号码".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void heartbeatOverLimitShowsOnlineLimitDialogThatRealNameClosesOnlyOnSuccess() throws Exception {
        Activity activity = FlowFixture.startSdk();
        FlowFixture.login(activity);
        // 60 minutes reach the stand-in's limit for a user who is not real-named.
        WebFlowHelper.syncOnlineHeartbeat(60);
        TestSupport.waitFor(() -> view("tv_tip") != null);
        assertTrue(text("tv_tip").contains("实名"));
        // The cancel button is hidden, so the limit dialog cannot be dismissed by the user. Its
        // reference is kept to check later whether it is still showing.
        assertEquals(View.GONE, view("btn_cancel").getVisibility());
        Dialog limit = ShadowDialog.getLatestDialog();

        // The real-name button opens the real-name dialog on top, so the view lookups below hit
        // that dialog, not the limit dialog.
        view("btn_realName").performClick();
        ((EditText) view("et_real_name")).setText("张三");
        EditText id = view("et_real_name_id");
        View button = view("btn_real_name");
        // a birth date to come passes the form's check, and the server refuses it
        id.setText("110105209001011239");
        button.performClick();
        TestSupport.waitFor(() -> !FlowFixture.realNameResults.isEmpty());
        // After the refused attempt the limit dialog must still be showing.
        assertTrue(limit.isShowing());

        id.setText("11010519491231002X");
        button.performClick();
        TestSupport.waitFor(() -> !limit.isShowing());
        // The game callback saw 1 for the refused ID and 0 for the accepted one, and only the
        // success closed the limit dialog.
        assertEquals(List.of(1, 0), FlowFixture.realNameResults);
    }

    @Test
    public void rechargeOpensCashierOrRefusesWithToastOrAntiAddiction() throws Exception {
        Activity activity = FlowFixture.startSdk();
        FlowFixture.login(activity);
        RechargeManager recharge = RechargeManager.create(BingoSdkCore.getInstance());
        // An amount of 0 is refused, and the refusal reaches the user as a toast.
        recharge.startRecharge(activity, new RechargeOptions().setAmount(0));
        TestSupport.waitFor(() -> "获取支付信息失败: 充值金额错误".equals(ShadowToast.getTextOfLatestToast()));

        // The pay real-name rule is off only for this call and is switched back in finally, so the
        // last case and later tests see it again.
        server.setPayNeedsRealName(false);
        try {
            recharge.startRecharge(activity, new RechargeOptions().setAmount(600));
            TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        } finally {
            server.setPayNeedsRealName(true);
        }
        // The started screen must be BingoWebActivity with a url extra pointing at the cashier
        // page for the new order.
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(BingoWebActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("url").contains("/cashier?orderNumber="));

        // Code 1003 for a user who is not real-named: the anti-addiction dialog with its real-name button.
        recharge.startRecharge(activity, new RechargeOptions().setAmount(600));
        TestSupport.waitFor(() -> view("tv_content") != null);
        assertTrue(text("tv_content").contains("实名"));
        assertEquals(View.VISIBLE, view("btn_realName").getVisibility());
    }
}
